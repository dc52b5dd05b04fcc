/*
 * After Weibo authorization, keeps the returned bundle in weiboBundle, builds an access token from
 * it and requests the user's profile. WeiboProfileListener turns the reply into an account
 * binding.
 */
package com.ralbedor.group.activity;

import android.os.Bundle;

import com.ralbedor.util.Logger;

class WeiboAuthListener2 implements com.weibo.sdk.android.WeiboAuthListener {
	final SettingMyAccountActivity activity;

	WeiboAuthListener2(SettingMyAccountActivity outer) {
		super();
		activity = outer;
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onComplete(Bundle values) {
		// only the keys are logged, the bundle carries the access token
		Logger.info("Weibo", "" + values.keySet());
		activity.weiboBundle = values;
		// Concatenating with "" turns a missing value into the text "null" instead of throwing.
		String token = values.get("access_token") + "";
		String expires_in = values.get("expires_in") + "";
		com.weibo.sdk.android.Oauth2AccessToken t = new com.weibo.sdk.android.Oauth2AccessToken(token, expires_in);
		com.weibo.sdk.android.api.UsersAPI api = new com.weibo.sdk.android.api.UsersAPI(t);
		// A missing or non-numeric uid makes parseLong throw NumberFormatException, so the profile
		// request is never sent.
		long uid = Long.parseLong(values.get("uid") + "");
		api.show(uid, new WeiboProfileListener(this));

	}

	@Override
	public void onError(com.weibo.sdk.android.WeiboDialogError e) {

		Logger.info("Weibo", "" + e);

	}

	@Override
	public void onWeiboException(com.weibo.sdk.android.WeiboException e) {

		Logger.info("Weibo", "" + e);

	}
}
