/*
 * Treats a newline typed at the end of the reply field like Enter: it removes the newline and
 * sends the reply.
 */
package com.ralbedor.group.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 软键盘输入的换行同回车：去掉换行后发送回复。
 */
class ReplyTextWatcher implements TextWatcher {
	final ReplyActivity activity;

	ReplyTextWatcher(ReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.toString().endsWith("\n")) {
			// The newline is removed before sending so it is not part of the text. Deleting it
			// triggers this watcher again, but the text then no longer ends in a newline, so it
			// stops there.
			s.delete(s.length() - 1, s.length());
			activity.sendText();
		}
	}
}
