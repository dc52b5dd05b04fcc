/*
 * Touch handler that acts only while recording. On press it stops the record timer and makes the
 * record button unclickable; on release it does the same only if the click-interval check passes.
 */
package com.ralbedor.group.activity;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements View.OnTouchListener {

	final VideoCameraActivity activity;

	boolean pressed;

	FocusTouchListener(VideoCameraActivity activity) {
		this.activity = activity;
		pressed = false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Stays false when not recording, so the framework passes the event on to the view's own
		// handling.
		boolean flag = false;
		if (activity.recording) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!pressed)
					pressed = true;

				// Stopping the timer calls its callback's onStarted and then cancels the pending
				// ticks.
				activity.timer.stop();
				activity.recordButton.clearFocus();
				activity.recordButton.setClickable(false);
				break;
			case MotionEvent.ACTION_UP:
				pressed = false;
				if (activity.checkClickInterval()) {
					activity.timer.stop();
					activity.recordButton.clearFocus();
					activity.recordButton.setClickable(false);
				}
				break;
			}
			flag = view.onTouchEvent(event);
		}
		return flag;
	}

}
