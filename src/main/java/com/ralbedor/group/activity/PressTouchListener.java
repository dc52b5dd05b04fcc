/*
 * Hold-to-record button of the voice page: pressing stops any playback, sets the recording flags
 * and sends message 1; releasing clears isRecording and sends message 2.
 */
package com.ralbedor.group.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按住录音，松开停止：按下发消息 1 开始录制，抬起发消息 2 停止。
 */
class PressTouchListener implements View.OnTouchListener {
	final RecordVoiceActivity activity;

	PressTouchListener(RecordVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Playback is stopped first so the player does not run during recording.
			activity.stopPlayback();
			activity.isRecording = true;
			activity.recordActive = true;
			activity.recordHandler.sendEmptyMessage(1);
			break;
		case MotionEvent.ACTION_UP:
		// CANCEL is handled like UP, so a gesture taken over by a parent view still stops the
		// recording.
		case MotionEvent.ACTION_CANCEL:
			activity.isRecording = false;
			activity.recordHandler.sendEmptyMessage(2);
			break;
		}
		// Returning true consumes the gesture so the later UP or CANCEL is delivered here.
		return true;
	}
}
