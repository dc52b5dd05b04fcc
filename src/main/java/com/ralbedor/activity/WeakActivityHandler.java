package com.ralbedor.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its screen only through a weak reference, so a pending message does not keep
 * a closed activity alive; once the activity is collected, its messages are dropped.
 */
public class WeakActivityHandler extends Handler {
	/**
	 * Only a weak reference, so a queued message does not keep a closed screen alive.
	 */
	private final WeakReference<Activity> activityRef;

	public WeakActivityHandler(Activity activity) {
		activityRef = new WeakReference<Activity>(activity);
	}

	@Override
	public void dispatchMessage(Message msg) {
		// Messages for a collected activity are dropped silently, including ones already queued.
		if (activityRef.get() != null) {
			super.dispatchMessage(msg);
		}
	}
}
