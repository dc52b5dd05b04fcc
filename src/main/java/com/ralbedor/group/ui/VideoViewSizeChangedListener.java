/*
 * On each size change, refreshes the view's stored video size from the player rather than from the
 * callback arguments. It then notifies the view's size listener and fixes the surface to the new
 * size unless either dimension is 0.
 */
package com.ralbedor.group.ui;

import android.media.MediaPlayer;

class VideoViewSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
	final VideoView videoView;

	VideoViewSizeChangedListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoView.videoWidth = mp.getVideoWidth();
		videoView.videoHeight = mp.getVideoHeight();
		if (videoView.sizeChangedListener != null)
			videoView.sizeChangedListener.onSizeChanged();
		if (videoView.videoWidth != 0 && videoView.videoHeight != 0)
			videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
	}
}
