/*
 * Key listener on the reply field that sends the text when Enter is pressed.
 */
package com.ralbedor.group.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * 回车发送回复。
 */
class ReplyKeyListener implements View.OnKeyListener {
	final ReplyActivity activity;

	ReplyKeyListener(ReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only ACTION_DOWN sends, so a single press does not send twice; returning true consumes
		// the key.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.sendText();
			return true;
		}
		return false;
	}
}
