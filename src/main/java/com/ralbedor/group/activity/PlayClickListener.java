/*
 * Click handler that starts playback from the activity's video path, showing the video view and
 * progress bar and hiding the play icon while the video loads.
 */
package com.ralbedor.group.activity;

import android.view.View;

class PlayClickListener implements View.OnClickListener {

	final VideoViewActivity activity;

	PlayClickListener(VideoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.videoView.setVisibility(View.VISIBLE);
		activity.videoView.setVideoPath(activity.videoPath);
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.iconImage.setVisibility(View.INVISIBLE);
		activity.videoView.start();
	}

}
