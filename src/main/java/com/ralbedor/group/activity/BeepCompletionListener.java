/*
 * Rewinds the MediaPlayer to position 0 each time the sound finishes, so the same player can start
 * again.
 */
package com.ralbedor.group.activity;

import android.media.MediaPlayer;

/**
 * 提示音播完后回到开头，下次扫到时可以再播。
 */
class BeepCompletionListener implements MediaPlayer.OnCompletionListener {
	final SMDimensionalCodeActivity activity;

	BeepCompletionListener(SMDimensionalCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.seekTo(0);
	}
}
