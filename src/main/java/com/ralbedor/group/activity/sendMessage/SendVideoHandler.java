/*
 * Handles send results for the video screen. Every message first closes the progress and clears
 * isSend. Code 0x2206 carries a UserProfile that opens the group index, and code 0x2205 shows a
 * failure toast.
 */
package com.ralbedor.group.activity.sendMessage;

import android.os.Handler;
import android.os.Message;

import com.ralbedor.model.UserProfile;
import com.ralbedor.util.ToastHelper;

class SendVideoHandler extends Handler {
	final SendVideoActivity activity;

	SendVideoHandler(SendVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.dismissProgress();
		activity.isSend = false;
		switch (msg.what) {
			case 0x2206:
				UserProfile userProfile = (UserProfile) msg.obj;
				activity.dismissProgress();
				activity.openGroupIndex(userProfile);
				break;
			case 0x2205:
				ToastHelper.getInstance().show(activity, "发送消息失败");
				break;
		}
	}
}
