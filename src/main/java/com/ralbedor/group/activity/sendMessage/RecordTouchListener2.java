/*
 * Hold-to-record touch handling: pressing schedules a start, releasing inside the button stops and
 * sends, and sliding outside cancels.
 */
package com.ralbedor.group.activity.sendMessage;

import android.view.MotionEvent;
import android.view.View;

import com.ralbedor.util.Logger;

class RecordTouchListener2 implements View.OnTouchListener {
	final RecordActivity activity;

	RecordTouchListener2(RecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean result = true;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				activity.audioButton.setPressed(true);
				Logger.log(activity.tag, "down");
				// The start is delayed 200 ms, so releasing sooner removes message 1 before it
				// fires and the recorder never starts.
				activity.uiHandler.sendEmptyMessageDelayed(1, 200);
				activity.pressToSayText.setVisibility(View.INVISIBLE);
				activity.upToStopText.setVisibility(View.VISIBLE);
				break;

			case MotionEvent.ACTION_MOVE:
				// 手指移出按钮范围时取消录音
				int[] location = new int[2];
				activity.audioButton.getLocationOnScreen(location);
				// Raw screen coordinates are checked against the button's on-screen rectangle;
				// outside it, the pending start is dropped and message 3 cancels the take.
				if (event.getRawX() < location[0]
						|| event.getRawX() > location[0] + activity.audioButton.getWidth()
						|| event.getRawY() < location[1]
						|| event.getRawY() > location[1] + activity.audioButton.getHeight()) {
					activity.audioButton.setPressed(false);
					activity.uiHandler.removeMessages(1);
					activity.uiHandler.sendEmptyMessage(3);
				}
				result = false;
				break;
			case MotionEvent.ACTION_UP:
				// After a cancel the button is no longer pressed, so release sends no stop
				// message.
				if (activity.audioButton.isPressed()) {
					activity.uiHandler.removeMessages(1);
					activity.uiHandler.sendEmptyMessage(2);
					activity.audioButton.setPressed(false);
				}
				break;
			default:
				result = false;
		}
		return result;
	}
}
