/*
 * Dismiss hook for SendMessageActivity's dialog that holds the activity but takes no action on
 * dismissal.
 */
package com.ralbedor.group.activity.sendMessage;

import android.content.DialogInterface;

/**
 * 对话框消失监听类
 */
class DismissListener implements DialogInterface.OnDismissListener {
	final SendMessageActivity activity;

	DismissListener(SendMessageActivity paramSendMessageActivity) {
		activity = paramSendMessageActivity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
