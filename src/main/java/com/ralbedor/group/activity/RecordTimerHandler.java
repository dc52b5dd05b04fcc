/*
 * Runs RecordTimer's one-second loop: message 1 schedules the next message 1 and then ticks, and
 * message 2 cancels any pending tick.
 */
package com.ralbedor.group.activity;

import android.os.Handler;
import android.os.Message;

class RecordTimerHandler extends Handler {

	final RecordTimer timer;

	RecordTimerHandler(RecordTimer timer) {
		this.timer = timer;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 每秒重新计时一次
			Message message = timer.handler.obtainMessage(1);
			timer.handler.sendMessageDelayed(message, 1000L);
			timer.tick();
			break;
		case 2:
			timer.handler.removeMessages(1);
			break;
		}
	}

}
