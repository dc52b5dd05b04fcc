/*
 * Sends a type-4 message with empty text and a null third argument, then restores the chat input
 * mode.
 */
package com.ralbedor.group.activity;

import android.view.View;

/**
 * 发送账户名片（消息类型 4），然后收起添加面板。
 */
class CardClickListener implements View.OnClickListener {
	final PrivateMessageActivity activity;

	CardClickListener(PrivateMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sendMessage("4", "", null);
		activity.restoreInputMode();
	}
}
