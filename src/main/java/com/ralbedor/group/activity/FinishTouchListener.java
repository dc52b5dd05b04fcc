/*
 * Touch handler that finishes the video camera screen when the finger lifts, while still letting
 * the view handle each event.
 */
package com.ralbedor.group.activity;

import android.view.MotionEvent;
import android.view.View;

class FinishTouchListener implements View.OnTouchListener {

	final VideoCameraActivity activity;

	boolean pressed;

	FinishTouchListener(VideoCameraActivity activity) {
		this.activity = activity;
		pressed = false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!pressed)
				pressed = true;
			break;
		case MotionEvent.ACTION_UP:
			pressed = false;
			activity.finish();
			break;
		}
		// Passing the event to the view's own onTouchEvent keeps its press feedback and click
		// handling working.
		return view.onTouchEvent(event);
	}

}
