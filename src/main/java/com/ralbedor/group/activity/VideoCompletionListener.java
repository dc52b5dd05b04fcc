/*
 * When playback ends, brings back the thumbnail and play icon, hides the video view and closes the
 * player screen.
 */
package com.ralbedor.group.activity;

import android.media.MediaPlayer;
import android.view.View;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

	final VideoViewActivity activity;

	VideoCompletionListener(VideoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.iconImage.setVisibility(View.VISIBLE);
		activity.videoView.setVisibility(View.INVISIBLE);
		activity.thumbImage.setVisibility(View.VISIBLE);
		activity.finish();
	}

}
