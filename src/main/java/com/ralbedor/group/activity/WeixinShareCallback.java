/*
 * Starts sharing the circle QR code to WeChat without the image. The flag has to be set before
 * shareQrCode reads it.
 */
package com.ralbedor.group.activity;

import com.ralbedor.ui.Callback;

/**
 * 微信分享圈子二维码：不带图片取分享内容。
 */
class WeixinShareCallback implements Callback {
	final GroupFriendManagerActivity activity;

	WeixinShareCallback(GroupFriendManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction() {
		activity.shareFlag = false;
		activity.shareQrCode();
	}
}
