/*
 * Click handler that reloads the activity's video path and plays it again, showing the progress
 * bar and taking the play icon out of the layout.
 */
package com.ralbedor.group.activity;

import android.view.View;

class ReplayClickListener implements View.OnClickListener {

	final VideoViewActivity activity;

	ReplayClickListener(VideoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.videoView.setVideoPath(activity.videoPath);
		activity.videoView.start();
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.iconImage.setVisibility(View.GONE);
	}

}
