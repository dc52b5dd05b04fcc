package com.ralbedor.group.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Toggles only when a touch goes down, so one tap toggles once.
 * Returning false lets the view handle the touch too.
 */
class PlayPauseTouchListener implements View.OnTouchListener {

	final VideoViewActivity activity;

	PlayPauseTouchListener(VideoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() != MotionEvent.ACTION_DOWN) return false;
		if (activity.videoView.isPlaying()) {
			activity.iconImage.setVisibility(View.VISIBLE);
			activity.videoView.setVisibility(View.INVISIBLE);
			activity.thumbImage.setVisibility(View.VISIBLE);
			activity.videoView.stopVideo();
		} else {
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.iconImage.setVisibility(View.GONE);
			// The path is set again, so playback restarts from the beginning rather than resuming.
			activity.videoView.setVideoPath(activity.videoPath);
			activity.videoView.start();
		}
		return false;
	}

}
