/*
 * Push-to-talk touch handler shared by the private message and reply pages. It shows a recording
 * view while pressed and sends the page's recordHandler message 1 on press, 2 on release and 3 on
 * cancel.
 */
package com.ralbedor.group.activity;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * 按住说话：按下时显示录音提示并发消息 1 开始录音，抬起发消息 2 结束，取消发消息 3 放弃。
 */
class RecordTouchListener implements View.OnTouchListener {
	/**
	 * Taken from the activity at construction, so recordHandler must already be set when the
	 * listener is created.
	 */
	final Handler handler;
	final View recordingView;

	RecordTouchListener(PrivateMessageActivity activity) {
		handler = activity.recordHandler;
		// The private message page shows its speak layout while recording; the reply page shows
		// its recording image.
		recordingView = activity.speakLayout;
	}

	RecordTouchListener(ReplyActivity activity) {
		handler = activity.recordHandler;
		recordingView = activity.recordingImage;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			recordingView.setVisibility(View.VISIBLE);
			handler.sendEmptyMessage(1);
			break;
		case MotionEvent.ACTION_UP:
			recordingView.setVisibility(View.GONE);
			handler.sendEmptyMessage(2);
			break;
		// Cancel is kept apart from release so the handler can discard the clip instead of sending
		// it.
		case MotionEvent.ACTION_CANCEL:
			recordingView.setVisibility(View.GONE);
			handler.sendEmptyMessage(3);
			break;
		}
		// false 让按钮保持自己的按下状态
		return false;
	}
}
