/*
 * Background ticker for the code page: it sleeps delay milliseconds, then sends message 1 to
 * timerHandler, repeating until stopped is set or the thread is interrupted.
 */
package com.ralbedor.activity;

import com.ralbedor.util.Logger;

/**
 * 获取验证码的读秒：每隔 delay 毫秒给 timerHandler 发一次消息1，直到 stopped 被置上
 */
final class CountdownThread extends Thread {
	final CheckCodePageActivity activity;
	volatile boolean stopped = false;

	CountdownThread(CheckCodePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (!stopped) {
			try {
				Thread.sleep(activity.delay);
			} catch (InterruptedException e) {
				Logger.error(activity.tag, "线程异常", e);
				return;
			}
			// Rechecked after the sleep, so a stop that comes during the sleep sends no extra
			// tick.
			if (!stopped) {
				activity.timerHandler.sendEmptyMessage(1);
			}
		}
	}
}
