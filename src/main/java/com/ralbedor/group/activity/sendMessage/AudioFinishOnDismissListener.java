/*
 * Popup dismiss listener that finishes the audio sending activity, so closing the popup also
 * closes the screen.
 */
package com.ralbedor.group.activity.sendMessage;

import android.widget.PopupWindow;

class AudioFinishOnDismissListener implements PopupWindow.OnDismissListener {
	final SendAudioActivity activity;

	AudioFinishOnDismissListener(SendAudioActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onDismiss() {
		activity.finish();
	}
}
