package com.ralbedor.group.ui;

/**
 * @Description 切换监听器
 *
 */
public interface ToggleListener {
	// 反馈切换状态
	public void onToggle(boolean bPlay);
}
