/*
 * Copies each buffering update's percentage into the VideoView's bufferPercent field, where it
 * stays until the next update.
 */
package com.ralbedor.group.ui;

import android.media.MediaPlayer;

class VideoViewBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final VideoView videoView;

	VideoViewBufferingListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		videoView.bufferPercent = percent;
	}
}
