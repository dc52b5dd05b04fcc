/*
 * When playback ends, restores the preview state: the play icon and thumbnail become visible, the
 * video view is hidden, and the player is reset through resetPlayer.
 */
package com.ralbedor.group.activity;

import android.media.MediaPlayer;
import android.view.View;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final SendVideoMessageActivity activity;

	PlaybackCompletionListener(SendVideoMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.playIcon.setVisibility(View.VISIBLE);
		activity.videoView.setVisibility(View.INVISIBLE);
		activity.thumbView.setVisibility(View.VISIBLE);
		activity.videoView.resetPlayer();
	}
}
