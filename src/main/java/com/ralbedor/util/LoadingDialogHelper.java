/*
 * Holds a progress dialog, its activity, a message and two flags, and runs a one-shot
 * TimedToastTask on a new Timer after a delay. Both that task and the TimedToastHandler are given
 * this helper, so they can read these fields.
 */
package com.ralbedor.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingDialogHelper {
	Timer timer;
	ProgressDialog dialog;
	Handler handler = new TimedToastHandler(this);
	boolean cancelled = false;
	boolean cancelable;
	String message;
	Activity activity;
	private TimerTask timerTask;

	public LoadingDialogHelper(boolean cancelled, boolean cancelable,
			ProgressDialog dialog, Activity activity, String message) {
		this.cancelled = cancelled;
		this.dialog = dialog;
		this.activity = activity;
		this.cancelable = cancelable;
		this.message = message;
	}

	public void cancelTimer() {
		// startTimer must run first, because timer is only created there.
		this.timer.cancel();
	}
	public void startTimer(int delay) {
		// Each call makes a new Timer and drops the reference to any earlier one.
		this.timer = new Timer();
		timerTask = new TimedToastTask(this);
		this.timer.schedule(timerTask, delay);
	}
	 
}
