/*
 * Any touch on the attached view returns the screen to its preview state: play icon and thumbnail
 * shown, video view hidden. The touch is then consumed.
 */
package com.ralbedor.group.activity;

import android.view.MotionEvent;
import android.view.View;

class PreviewTouchListener implements View.OnTouchListener {

	final SendVideoMessageActivity activity;

	PreviewTouchListener(SendVideoMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.playIcon.setVisibility(View.VISIBLE);
		activity.videoView.setVisibility(View.INVISIBLE);
		activity.thumbView.setVisibility(View.VISIBLE);
		return true;
	}
}
