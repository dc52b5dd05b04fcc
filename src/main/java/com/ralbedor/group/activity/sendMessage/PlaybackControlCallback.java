/*
 * Playback hooks for the send-audio screen. State is stored in the activity's recordState, which
 * AudioSendTouchListener checks before it starts playback. onPlay starts the rotation and swaps
 * the play icon for the length text; onStop reverses this and resets the text to 00:00.
 */
package com.ralbedor.group.activity.sendMessage;

import android.view.View;

import com.ralbedor.util.AudioPlayback;

class PlaybackControlCallback implements AudioPlayback {
	final SendAudioActivity activity;

	PlaybackControlCallback(SendAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setState(int recordState) {
		this.activity.recordState = recordState;

	}

	@Override
	public int getState() {
		return this.activity.recordState;
	}

	@Override
	public void onStop() {
		activity.stopRotation();
		activity.playIcon.setVisibility(View.VISIBLE);
		activity.audioLengthText.setText("00:00");
		activity.audioLengthText.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPlay() {
		activity.startRotation();
		activity.playIcon.setVisibility(View.INVISIBLE);
		activity.audioLengthText.setVisibility(View.VISIBLE);
	}
}
