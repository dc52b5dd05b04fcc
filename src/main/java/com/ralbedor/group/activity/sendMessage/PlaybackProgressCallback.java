/*
 * Receives playback progress in milliseconds and hands each value to the UI thread through a
 * ProgressTextUpdater, since the value ends up in a text view.
 */
package com.ralbedor.group.activity.sendMessage;

import com.ralbedor.util.AudioPlaybackCallback;

class PlaybackProgressCallback implements AudioPlaybackCallback {
	final SendAudioActivity activity;

	PlaybackProgressCallback(SendAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPlaybackProgress(int progressMillis) {
		activity.runOnUiThread(new ProgressTextUpdater(this, progressMillis));
	}
}
