/*
 * Touch handler that, when the finger lifts, opens SendVideoActivity with the recorded file path
 * and the video width and height, then finishes the camera screen.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.ralbedor.group.activity.sendMessage.SendVideoActivity;

class SendVideoTouchListener implements View.OnTouchListener {

	final VideoCameraActivity activity;

	boolean pressed;

	SendVideoTouchListener(VideoCameraActivity activity) {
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
			Intent intent = new Intent(activity, SendVideoActivity.class);
			intent.putExtra("selectMediaPath", activity.outputPath);
			intent.putExtra("width", activity.videoWidth);
			intent.putExtra("height", activity.videoHeight);
			// The next screen is started before this one finishes, so the user moves on to sending
			// without returning to the camera.
			activity.startActivity(intent);
			activity.finish();
			break;
		}
		// Every event still reaches the view's own onTouchEvent, which keeps its normal press
		// handling.
		return view.onTouchEvent(event);
	}

}
