/*
 * On submit, trims the chat input and sends it as a type-1 message unless it is empty; the other
 * text events do nothing.
 */
package com.ralbedor.group.activity;

import com.ralbedor.text.TextInputListener;
import com.ralbedor.util.StringUtils;

/**
 * 回车提交时把输入框的文字作为文本消息（类型 1）发送。
 */
class InputChangeListener implements TextInputListener {
	final PrivateMessageActivity activity;

	InputChangeListener(PrivateMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSubmit() {
		String text = activity.chatInput.getText().toString().trim();
		// Whitespace-only input trims to empty and is not sent; the field is not cleared here.
		if (!StringUtils.isEmpty(text)) {
			activity.sendMessage("1", text, null);
		}
	}

	@Override
	public void onBeforeTextChanged() {
	}

	@Override
	public void onTextChanged() {
	}

	@Override
	public void onAfterTextChanged() {
	}
}
