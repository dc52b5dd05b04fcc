/*
 * Starts the WeChat friend share with a screenshot. The flag has to be set before saveScreenshot
 * reads it.
 */
package com.ralbedor.group.activity;

import com.ralbedor.ui.Callback;

/**
 * 微信好友分享：带截图取分享内容。
 */
class WeixinFriendCallback implements Callback {
	final ReplyActivity activity;

	WeixinFriendCallback(ReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction() {
		activity.useScreenshot = true;
		activity.saveScreenshot();
	}
}
