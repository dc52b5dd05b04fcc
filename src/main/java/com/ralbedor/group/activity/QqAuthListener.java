/*
 * Handles the QQ authorization result on the account settings screen. The token fields are copied
 * into qqBundle and saved, the QQAuth session is updated, and the user-info fetch is started.
 */
package com.ralbedor.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralbedor.util.Logger;
import com.ralbedor.util.NetUtil;
import com.tencent.connect.auth.QQAuth;
import com.tencent.qzone.authwebview.QZoneAuthWebView;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QqAuthListener extends BaseUiListener {
	final SettingMyAccountActivity activity3;
	final QQAuth auth;

	QqAuthListener(SettingMyAccountActivity outer2, QQAuth auth) {
		super(outer2);
		this.activity3 = outer2;
		this.auth = auth;
	}

	@Override
	public void onComplete(Object response) {
		JSONObject json = (JSONObject) response;
		// optString yields "" for a missing key, so an incomplete reply still runs the whole
		// sequence with empty values.
		String expires_in = json.optString("expires_in");
		String openId = json.optString("openid");
		String token = json.optString("access_token");

		activity3.qqBundle = new Bundle();
		activity3.qqBundle.putString("expires_in", expires_in);
		activity3.qqBundle.putString("openid", openId);
		activity3.qqBundle.putString("access_token", token);

		// The bundle is saved under type 3, while the Weibo login saves its data under type 1.
		activity3.statsManager.saveAuthData(activity3, activity3.qqBundle, 3);
		// The token and open id are set on auth before fetchQqUserInfo, which then receives the
		// same auth object.
		auth.setAccessToken(token, expires_in);
		auth.setOpenId(activity3, openId);
		activity3.fetchQqUserInfo(auth, openId, false);
	}

	@Override
	public void onError(UiError e) {
		// When a network is available, a failed authorization falls back to the QZoneAuthWebView
		// screen, started for result with request code 2; the error is logged either way.
		if (NetUtil.isNetworkAvailable(activity3)) {
			Intent intent = new Intent(activity3, QZoneAuthWebView.class);
			if (activity3 instanceof Activity) {
				activity3.startActivityForResult(intent, 2);
			}

		}
		Logger.info("Tencent", "onError" + e);
	}

	@Override
	public void onCancel() {
	}

}
