/*
 * Starts playback on click. It hides the clicked view and the play icon, shows the activity's
 * videoView, loads mediaPath into it and starts it.
 */
package com.ralbedor.group.activity;

import android.view.View;

class PlayVideoClickListener implements View.OnClickListener {

	final SendVideoMessageActivity activity;

	PlayVideoClickListener(SendVideoMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		view.setVisibility(View.INVISIBLE);
		activity.videoView.setVisibility(View.VISIBLE);
		activity.videoView.setVideoPath(activity.mediaPath);
		activity.playIcon.setVisibility(View.INVISIBLE);
		activity.videoView.start();
	}
}
