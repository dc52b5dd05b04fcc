/*
 * Runs when the player finishes preparing: it marks the view prepared, notifies the view's own
 * listener, enables the controller and records the video size. With a nonzero size, the surface is
 * fixed to it, and a pending seek and start are applied only if the target size already equals the
 * video size; otherwise they stay pending. With a zero size, they run at once. Each applied
 * request is reset so it acts only once.
 */
package com.ralbedor.group.ui;

import android.media.MediaPlayer;

class VideoViewPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoView videoView;

	VideoViewPreparedListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		videoView.prepared = true;
		if (videoView.onPreparedListener != null)
			videoView.onPreparedListener.onPrepared(videoView.mediaPlayer);
		if (videoView.mediaController != null)
			videoView.mediaController.setEnabled(true);
		videoView.videoWidth = mp.getVideoWidth();
		videoView.videoHeight = mp.getVideoHeight();

		if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
			videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
			if (videoView.targetWidth == videoView.videoWidth && videoView.targetHeight == videoView.videoHeight) {
				if (videoView.seekWhenPrepared != 0) {
					videoView.mediaPlayer.seekTo(videoView.seekWhenPrepared);
					videoView.seekWhenPrepared = 0;
				}
				if (videoView.startWhenPrepared) {
					videoView.mediaPlayer.start();
					videoView.startWhenPrepared = false;
					if (videoView.mediaController != null)
						videoView.mediaController.show();
				} else if (!videoView.isPlaying()
						&& (videoView.seekWhenPrepared != 0 || videoView.getCurrentPosition() > 0)) {
					// When the video is paused at a nonzero position, show(0) keeps the controller
					// visible until it is hidden.
					if (videoView.mediaController != null)
						videoView.mediaController.show(0);
				}
			}
		} else {
			if (videoView.seekWhenPrepared != 0) {
				videoView.mediaPlayer.seekTo(videoView.seekWhenPrepared);
				videoView.seekWhenPrepared = 0;
			}
			if (videoView.startWhenPrepared) {
				videoView.mediaPlayer.start();
				videoView.startWhenPrepared = false;
			}
		}
	}
}
