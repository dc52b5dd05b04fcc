/*
 * Counts recording time in whole seconds through its handler. start queues message 1, which
 * RecordTimerHandler re-posts every second and turns into tick; tick reports to the callback and
 * calls stop at the 30-second limit. stop notifies the callback once, clears it, and cancels any
 * pending tick.
 */
package com.ralbedor.group.activity;

import android.os.Handler;
import android.os.Message;

class RecordTimer {

	final VideoCameraActivity activity;

	Handler handler;

	int elapsed;

	int duration;

	TimerCallback listener;

	public RecordTimer(VideoCameraActivity activity) {
		this.activity = activity;
		handler = new RecordTimerHandler(this);
		elapsed = 0;
		duration = 30;
	}

	void stop() {
		activity.selectButton.setEnabled(true);
		if (listener != null) {
			listener.onStarted(this);
			listener = null;
		}
		Message msg = handler.obtainMessage(2);
		handler.removeMessages(1);
		handler.sendMessage(msg);
	}

	void start(TimerCallback callback) {
		listener = callback;
		Message msg = handler.obtainMessage(1);
		handler.sendMessageDelayed(msg, 1000L);
	}

	void tick() {
		elapsed++;
		if (listener != null) {
			listener.onTick(this);
		}
		// elapsed rises by exactly one per tick, so equality is enough: with duration 30, the 30th
		// tick stops the timer.
		if (elapsed == duration) {
			stop();
		}
	}

	int getElapsed() {
		return elapsed;
	}

	/**
	 * For example, elapsed 75 gives minute 1 and second 15, producing "00:01:15"; the fixed "00:0"
	 * prefix fits only minutes 0 to 9.
	 */
	String formatTime() {
		int minute = elapsed / 60;
		String str = "00:0" + minute + ":";
		int second = elapsed % 60;
		if (second < 10)
			str = str + "0" + second;
		else
			str = str + second;
		return str;
	}

}
