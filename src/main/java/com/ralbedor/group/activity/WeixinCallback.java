/*
 * Starts the WeChat share without a screenshot. The flag has to be set before saveScreenshot reads
 * it.
 */
package com.ralbedor.group.activity;

import com.ralbedor.ui.Callback;

/**
 * 微信分享：不带截图取分享内容。
 */
class WeixinCallback implements Callback {
	final ReplyActivity activity;

	WeixinCallback(ReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction() {
		activity.useScreenshot = false;
		activity.saveScreenshot();
	}
}
