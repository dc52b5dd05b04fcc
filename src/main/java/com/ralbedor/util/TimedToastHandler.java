package com.ralbedor.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 超时后仍在显示的等待框：按 cancelled 取消它，按 cancelable 设定能否返回键关闭，并提示 message
 */
class TimedToastHandler extends Handler {
	final LoadingDialogHelper helper;

	TimedToastHandler(LoadingDialogHelper helper) {
		this.helper = helper;
	}

	@Override
	public void handleMessage(Message msg) {
		// The dialog may already be closed when the timer fires. In that case nothing is changed
		// and no toast appears.
		if (helper.dialog == null || !helper.dialog.isShowing()) {
			return;
		}
		helper.dialog.setCancelable(helper.cancelable);
		if (helper.cancelled) {
			helper.dialog.cancel();
		}
		// The message is still shown when the dialog was not cancelled, provided the activity is
		// not finishing.
		if (helper.activity != null && !helper.activity.isFinishing()) {
			Toast.makeText(helper.activity, helper.message, Toast.LENGTH_SHORT).show();
		}
	}
}
