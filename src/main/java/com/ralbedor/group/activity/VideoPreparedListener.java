/*
 * Once the video is prepared, hides the loading bar and the thumbnail so the playing video shows
 * through.
 */
package com.ralbedor.group.activity;

import android.media.MediaPlayer;
import android.view.View;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

	final VideoViewActivity activity;

	VideoPreparedListener(VideoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		activity.progressBar.setVisibility(View.INVISIBLE);
		activity.thumbImage.setVisibility(View.INVISIBLE);
	}

}
