/*
 * Handles a tap on the title bar's right button by asking the recording screen to send its voice
 * message.
 */
package com.ralbedor.group.activity;

import android.view.View;

/**
 * 标题栏右键：发送语音消息。
 */
class RightButtonClickListener implements View.OnClickListener {
	final RecordVoiceActivity activity;

	RightButtonClickListener(RecordVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sendVoiceMessage();
	}
}
