/*
 * Logs each player error with both codes under the view's tag, hides the controller, and offers
 * the error to the view's own listener. The method always returns true, so MediaPlayer treats the
 * error as handled and does not go on to call its completion listener.
 */
package com.ralbedor.group.ui;

import android.media.MediaPlayer;
import android.util.Log;

class VideoViewErrorListener implements MediaPlayer.OnErrorListener {
	final VideoView videoView;

	VideoViewErrorListener(VideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
		Log.d(videoView.tag, "Error: " + framework_err + "," + impl_err);
		if (videoView.mediaController != null)
			videoView.mediaController.hide();
		if (videoView.onErrorListener == null
				|| !videoView.onErrorListener.onError(videoView.mediaPlayer, framework_err,
						impl_err)) {
			if (videoView.getWindowToken() != null) {
				videoView.context.getResources();
			}
		}
		return true;
	}
}
