/*
 * Cancels SendMessageActivity's pending sender request when its dialog is cancelled, showing a
 * toast only if NetUtil reports the cancel.
 */
package com.ralbedor.group.activity.sendMessage;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ralbedor.member.R;
import com.ralbedor.util.NetUtil;

/**
 * 取消发送事件监听类
 */
class CancelSendListener implements DialogInterface.OnCancelListener {
	final SendMessageActivity activity;

	CancelSendListener(SendMessageActivity paramSendMessageActivity) {
		activity = paramSendMessageActivity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (NetUtil.getInstance().cancelRequest(activity.sender)) {
			Toast.makeText(activity.app, activity.getString(R.string.setSendMsgCancelSend), Toast.LENGTH_SHORT)
					.show();
		}
		// Cleared whether or not the cancel worked, so FileCheckCallback starts no upload thread
		// if its check finishes afterwards.
		activity.sending = false;
	}
}
