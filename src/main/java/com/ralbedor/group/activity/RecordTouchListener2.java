/*
 * Touch handler that starts a new recording when none is running: on release, and only if the
 * click-interval check passes, it sets up the timer, starts recording and tags the view true.
 */
package com.ralbedor.group.activity;

import android.view.MotionEvent;
import android.view.View;

import java.io.File;

class RecordTouchListener2 implements View.OnTouchListener {

	final VideoCameraActivity activity;

	boolean pressed;

	RecordTouchListener2(VideoCameraActivity activity) {
		this.activity = activity;
		pressed = false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean flag = false;
		if (!activity.recording) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!pressed)
					pressed = true;
				break;
			case MotionEvent.ACTION_UP:
				pressed = false;
				if (activity.checkClickInterval()) {
					activity.initTimer();
					// The tag must already hold a Boolean, because a null fails the unboxing; a
					// true tag means an earlier take exists, so its file is deleted and the
					// recorder is set up again before recording.
					if ((Boolean) view.getTag()) {
						if (activity.outputPath != null) {
							new File(activity.outputPath).delete();
						}
						activity.initRecorder();
					}
					activity.startRecording();
					view.setTag(true);
				}

				break;
			}
			flag = view.onTouchEvent(event);
		}
		return flag;
	}

}
