/*
 * When playback ends, hides the VideoView's media controller if one is set. It then forwards the
 * completion to the view's own listener, passing the view's player.
 */
package com.ralbedor.group.ui;

import android.media.MediaPlayer;

class VideoViewCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoView videoView;

	VideoViewCompletionListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (videoView.mediaController != null)
			videoView.mediaController.hide();
		if (videoView.onCompletionListener != null)
			videoView.onCompletionListener.onCompletion(videoView.mediaPlayer);
	}
}
