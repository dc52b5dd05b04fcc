/*
 * After a share, stores the Weibo user's screen name and asks the activity to bind that Weibo
 * account (type 1).
 */
package com.ralbedor.group.activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享后取到新浪微博用户信息：记下昵称并把微博帐号绑定到本帐号（类型 1）。
 */
class WeiboShareUserInfoListener implements com.weibo.sdk.android.net.RequestListener {
	final InviteFriend2SharePageActivity activity;

	WeiboShareUserInfoListener(InviteFriend2SharePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(String values) {
		try {
			// optString returns an empty string when the key is missing.
			activity.nickName = new JSONObject(values).optString("screen_name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Binding runs even when parsing fails. In that case nickName keeps its earlier value.
		activity.bindAccountRequest(1);
	}

	@Override
	public void onError(com.weibo.sdk.android.WeiboException e) {
	}
}
