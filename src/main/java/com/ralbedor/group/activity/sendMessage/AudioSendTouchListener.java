/*
 * Touch listener for the play control: playback starts on finger release, and only while the
 * shared recordState is 0.
 */
package com.ralbedor.group.activity.sendMessage;

import android.view.MotionEvent;
import android.view.View;

import com.ralbedor.util.AppManager;

class AudioSendTouchListener implements View.OnTouchListener {
	final SendAudioActivity activity;

	AudioSendTouchListener(SendAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		boolean result = true;
		int action = e.getAction();
		// Consuming ACTION_DOWN, even with no action, is what lets the view receive the matching
		// ACTION_UP.
		if (action == MotionEvent.ACTION_DOWN) {
		} else if (action == MotionEvent.ACTION_UP) {
			activity.playIcon.setPressed(true);
			if (activity.recordState == 0) {
				AppManager.getInstance().startPlayback(activity.audioListener,
						activity.playerCallback, activity.audioPath);
			}
		} else {
			// Moves and cancels are not consumed.
			result = false;
		}
		return result;
	}
}
