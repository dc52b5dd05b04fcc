/*
 * Turns the Weibo profile reply into an account binding. It reads screen_name, takes the uid from
 * the access token passed in, shows the loading dialog and calls bindSnsAccount with type 1 and
 * "1".
 */
package com.ralbedor.group.activity;

import com.ralbedor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class WeiboUserInfoListener implements com.weibo.sdk.android.net.RequestListener {
	final WeiboLoginListener outer;
	final com.weibo.sdk.android.Oauth2AccessToken accesstoken;

	WeiboUserInfoListener(WeiboLoginListener outer, com.weibo.sdk.android.Oauth2AccessToken at) {
		super();
		this.accesstoken = at;
		this.outer = outer;
	}

	@Override
	public void onError(com.weibo.sdk.android.WeiboException e) {
		Logger.error("SettingMyAccountActivity",
				"新浪微博", e);

	}

	@Override
	public void onComplete(String values) {
		String nickname = "";
		try {
			JSONObject json = new JSONObject(values);
			// optString gives "" for a missing name, and a parse failure also leaves the initial
			// "", so binding continues with an empty nickname.
			nickname = json.optString("screen_name");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The bound id comes from the access token, not from the reply, so it is set even when the
		// reply could not be parsed.
		String userName = accesstoken.getUid();
		// The loading dialog is shown on the UI thread, ahead of the reply that closes it.
		outer.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				outer.activity.showLoadingDialog();
			}
		});
		// 绑定source_user_id
		outer.activity.bindSnsAccount(userName, nickname, 1, "1");
	}
}
