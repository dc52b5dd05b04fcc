/*
 * Handles the result of sending a video message: 8709 hides the progress and shows a failure
 * toast, and 8710 hides the progress and opens the sent message.
 */
package com.ralbedor.group.activity;

import android.os.Handler;
import android.os.Message;

import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.model.UserProfile;

/**
 * 发送视频的结果：8709 失败提示，8710 成功后带着新消息回到圈子首页。
 */
class ResultHandler extends Handler {
	final SendVideoMessageActivity activity;

	ResultHandler(SendVideoMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 8709:
			activity.hideProgress();
			ToastHelper.getInstance().showToast(activity, 0, 0, "发送消息失败");
			break;
		case 8710:
			activity.hideProgress();
			// For 8710, msg.obj must hold the sent UserProfile, since it is cast before being
			// passed on.
			activity.openSendMessage((UserProfile) msg.obj);
			break;
		}
	}
}
