/*
 * Click handler that stops playback, hides the progress bar and shows the play icon again so
 * playback can be restarted.
 */
package com.ralbedor.group.activity;

import android.view.View;

class StopClickListener implements View.OnClickListener {

	final VideoViewActivity activity;

	StopClickListener(VideoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.videoView.stopVideo();
		activity.progressBar.setVisibility(View.GONE);
		activity.iconImage.setVisibility(View.VISIBLE);
	}

}
