/*
 * Turns the codes SendMessageTask posts into UI feedback for SendMessageActivity2. 8709 dismisses
 * any wait dialog and reports failure. 8710 dismisses it and passes the UserProfile from obj and
 * the point value from the bundle to showSendResult. 8707 and 8708 only show a toast.
 */
package com.ralbedor.group.activity.sendMessage;

import android.os.Handler;
import android.os.Message;

import com.ralbedor.model.UserProfile;
import com.ralbedor.util.ToastHelper;

class SendMessageHandler extends Handler {
	final SendMessageActivity2 activity;

	SendMessageHandler(SendMessageActivity2 paramSendMessageActivity2) {
		super();
		activity = paramSendMessageActivity2;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			return;
		case 8707:
			ToastHelper
					.getInstance()
					.show(activity,
							"系统内存不足，您发送的图片可能过大或过多。您可以试着继续发送或者重新选择图片");
			return;
		case 8708:
			ToastHelper.getInstance().show(activity, "消息和图片不能同时为空");
			return;
		case 8709:
			if (activity.waitDialog != null) {
				activity.waitDialog.dismiss();
			}
			ToastHelper.getInstance().show(activity, "发送消息失败");
			return;
		case 8710:
			if (activity.waitDialog != null) {
				activity.waitDialog.dismiss();
			}
			UserProfile localUserProfile = (UserProfile) msg.obj;
			int i = msg.getData().getInt("point");
			activity.showSendResult(localUserProfile, i);
		}
	}
}
