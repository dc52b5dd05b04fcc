/*
 * Starts sharing the circle QR code to a WeChat friend with the image. The flag has to be set
 * before shareQrCode reads it.
 */
package com.ralbedor.group.activity;

import com.ralbedor.ui.Callback;

/**
 * 微信好友分享圈子二维码：带图片取分享内容。
 */
class WeixinFriendShareCallback implements Callback {
	final GroupFriendManagerActivity activity;

	WeixinFriendShareCallback(GroupFriendManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction() {
		activity.shareFlag = true;
		activity.shareQrCode();
	}
}
