/*
 * Callback fired by SlidingReceiver when a broadcast carries open false.
 */
package com.ralbedor.broadcastReceiver;

/**
 * 关闭监听器接口
 * 
 */
public interface CloseListener {
	public void onClose();

}
