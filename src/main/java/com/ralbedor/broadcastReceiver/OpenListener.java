/*
 * Callback fired by SlidingReceiver when a broadcast carries open true.
 */
package com.ralbedor.broadcastReceiver;

/**
 * 打开事件监听器接口
 * 
 */
public interface OpenListener {
	public void onOpen();

}
