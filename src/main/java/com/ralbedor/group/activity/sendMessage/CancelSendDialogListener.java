/*
 * When the send dialog is cancelled, asks NetUtil to cancel the activity's current request. A
 * toast is shown only if that cancel reports success, and a null request does nothing.
 */
package com.ralbedor.group.activity.sendMessage;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ralbedor.util.NetUtil;

class CancelSendDialogListener implements DialogInterface.OnCancelListener {
	final SendMessageActivity2 activity;

	CancelSendDialogListener(SendMessageActivity2 paramSendMessageActivity2) {
		activity = paramSendMessageActivity2;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if ((activity.request != null)
				&& (NetUtil.getInstance().cancelRequest(activity.request)))
			Toast.makeText(activity.application, "取消发送", Toast.LENGTH_SHORT)
					.show();
	}
}
