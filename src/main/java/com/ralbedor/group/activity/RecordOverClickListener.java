/*
 * Plays the recorded voice: it hides the record views, shows the play button with its animation,
 * and prepares the media player asynchronously.
 */
package com.ralbedor.group.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import java.io.IOException;

/**
 * 播放录好的语音：隐藏时长，显示播放动画，准备好后由 MediaPlayerPreparedListener 开始播放。
 */
class RecordOverClickListener implements View.OnClickListener {
	final RecordVoiceActivity activity;

	RecordOverClickListener(RecordVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Does nothing when no recording path is set yet.
		if (activity.recordPath == null || activity.recordPath.equals("")) {
			return;
		}
		activity.recordOverView.setVisibility(View.GONE);
		activity.recordTimeView.setVisibility(View.GONE);
		activity.playSoundBtn.setVisibility(View.VISIBLE);
		activity.playAnimation = (AnimationDrawable) activity.playSoundBtn.getBackground();
		activity.playAnimation.start();
		try {
			// reset comes first so the player can take a new data source after an earlier
			// playback.
			activity.mediaPlayer.reset();
			activity.mediaPlayer.setDataSource(activity.recordPath);
			// prepareAsync returns at once; playback starts later in the prepared listener.
			activity.mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			// On a failed setDataSource, stopPlayback undoes the animation and view changes made
			// above.
			activity.stopPlayback();
		}
	}
}
