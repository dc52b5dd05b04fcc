/*
 * Leaves the private-message screen on a back click, hiding the soft keyboard first if it is
 * showing.
 */
package com.ralbedor.group.activity;

import android.view.View;

import com.ralbedor.util.ActivityUtil;

class ChatBackClickListener implements View.OnClickListener {

	final PrivateMessageActivity activity;

	ChatBackClickListener(final PrivateMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A click during an active recording is ignored, so the screen cannot close while the
		// recorder is running.
		if (activity.recorder == null || !activity.recorder.isRecording()) {
			if (ActivityUtil.keyboardVisible) {
				activity.hideSoftKeyboard();
			}
			activity.finish();
		}
	}
}
