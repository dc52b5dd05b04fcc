/*
 * On a playback error, hides the progress bar and shows the play icon; returning false reports the
 * error as not handled.
 */
package com.ralbedor.group.activity;

import android.media.MediaPlayer;
import android.view.View;

class VideoErrorListener implements MediaPlayer.OnErrorListener {

	final VideoViewActivity activity;

	VideoErrorListener(VideoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		activity.progressBar.setVisibility(View.GONE);
		activity.iconImage.setVisibility(View.VISIBLE);
		return false;
	}

}
