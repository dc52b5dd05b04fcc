package com.ralbedor.adapter;

/** 弹出菜单状态监听器 */
public interface MenuStateListener {
	
	/** 
	 * 弹出菜单显示状态变更 
	 * 
	 * @param state	菜单显示状态，true表示可见
	 */
	void onMenuStateChanged(boolean state);

}
