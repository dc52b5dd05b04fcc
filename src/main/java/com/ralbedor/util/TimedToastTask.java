package com.ralbedor.util;

import java.util.TimerTask;

/**
 * 计时到点后通知 LoadingDialogHelper 的 Handler
 */
class TimedToastTask extends TimerTask {
	final LoadingDialogHelper helper;

	TimedToastTask(LoadingDialogHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		// This runs on the Timer thread. It only sends a message, and all dialog work happens on
		// the handler's thread.
		helper.handler.sendEmptyMessage(0);
	}
}
