/*
 * Discards the recorded clip when the delete control is clicked. It resets the progress bar, file,
 * duration and any AppManager playback, hides the control and restores the record icon so that a
 * new press can record.
 */
package com.ralbedor.group.activity.sendMessage;

import android.view.View;

import com.ralbedor.member.R;
import com.ralbedor.util.AppManager;

/**
 * 清空已录制语音的事件监听类
 */
class AudioResetListener implements View.OnClickListener {
	final SendMessageActivity2 activity;

	AudioResetListener(SendMessageActivity2 paramSendMessageActivity2) {
		activity = paramSendMessageActivity2;
	}

	@Override
	public void onClick(View view) {
		activity.progressBar.reset();
		activity.deleteTempAudio();
		activity.recordDuration = 0;
		AppManager.getInstance().stop();
		view.setVisibility( View.INVISIBLE);
		activity.recording = false;
		activity.audioStateIcon.setBackgroundResource(R.drawable.bg_send_message_audio_record);
	}
}
