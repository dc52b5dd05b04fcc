/*
 * Drives press-to-record by posting codes to recordHandler. A press schedules code 1 after 200 ms,
 * release removes it and posts 2, and sliding off the button (view no longer pressed) removes it
 * and posts 3. A tap shorter than 200 ms therefore never starts a recorder. Once a clip exists,
 * recording is true and all touches are ignored.
 */
package com.ralbedor.group.activity.sendMessage;

import android.view.MotionEvent;
import android.view.View;

import com.ralbedor.member.R;

class RecordTouchListener implements View.OnTouchListener {
	final SendMessageActivity2 activity;

	RecordTouchListener(SendMessageActivity2 paramSendMessageActivity2) {
		activity = paramSendMessageActivity2;
	}

	/**
	 * Returning false lets the view keep its own pressed state, which the slide check on ACTION_MOVE
	 * depends on.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// 如果是正在录音状态则不再接收事件
		if (activity.recording)
			return false;
		switch (event.getAction()) {
		default:
			return false;
		// 按下事件
		case MotionEvent.ACTION_DOWN:
			activity.recordHandler.sendEmptyMessageDelayed(1, 200L);
			activity.busy = true;
			activity.audioStateIcon.setBackgroundResource(R.drawable.bg_send_message_audio_stop);
			return false;
			// 抬起事件
		case MotionEvent.ACTION_UP:
			activity.recordHandler.removeMessages(1);
			activity.recordHandler.sendEmptyMessage(2);
			activity.audioStateIcon.setBackgroundResource(R.drawable.bg_send_message_audio_record);
			activity.busy = false;
			return false;
			// 滑动事件
		case MotionEvent.ACTION_MOVE:
			if (!view.isPressed()) {
				activity.recordHandler.removeMessages(1);
				activity.recordHandler.sendEmptyMessage(3);
				activity.audioStateIcon.setBackgroundResource(R.drawable.bg_send_message_audio_stop);
				activity.busy = false;
			}
			return false;
		}
	}
}
