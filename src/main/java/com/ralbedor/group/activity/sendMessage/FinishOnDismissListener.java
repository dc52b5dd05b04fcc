/*
 * Closes SendMessageActivity2 whenever the watched popup window is dismissed, using the push-right
 * animations for the transition.
 */
package com.ralbedor.group.activity.sendMessage;

import android.widget.PopupWindow;

import com.ralbedor.member.R;

/**
 * 弹窗消失监听类，当有弹窗被取消的时候则同时取消activity
 */
class FinishOnDismissListener implements PopupWindow.OnDismissListener {
	final SendMessageActivity2 activity;

	FinishOnDismissListener(SendMessageActivity2 paramSendMessageActivity2) {
		activity = paramSendMessageActivity2;
	}

	@Override
	public void onDismiss() {
		activity.overridePendingTransition( R.anim.push_right_in,  R.anim.push_right_out);
		activity.finish();
	}
}
