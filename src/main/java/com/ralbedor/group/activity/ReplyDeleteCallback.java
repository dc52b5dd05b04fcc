package com.ralbedor.group.activity;

import com.ralbedor.group.ui.ToastHelper;

/**
 * Shows the server's error text once the dialog of a deleted topic is cancelled.
 */
class ReplyDeleteCallback implements CancelCallback {
	final ReplyActivity activity;
	final String error;

	ReplyDeleteCallback(ReplyActivity activity, String error) {
		this.activity = activity;
		this.error = error;
	}

	@Override
	public void onDismiss() {
		// The error text from the constructor is shown unchanged on every dismiss.
		ToastHelper.getInstance().showToast(activity, 0, 0, error);
	}
}
