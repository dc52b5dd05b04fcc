/*
 * Receives the QQ user profile and stores the decoded nickname, with sns set to 2, in the "config"
 * preferences. It then binds the account through bindSnsAccount with type 2 and "1".
 */
package com.ralbedor.group.activity;

import android.content.SharedPreferences;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

class QqUserInfoListener implements IUiListener {
	final SettingMyAccountActivity activity;
	final String openid;

	QqUserInfoListener(SettingMyAccountActivity activity,String openid) {
		this.activity = activity;
		this.openid = openid;
	}

	@Override
	public void onCancel() {
	}

	/**
	 * 获取用户信息返回
	 */
	@Override
	public void onComplete(Object response) {
		JSONObject json = (JSONObject) response;
		json.optString("figureurl_qq_2");

		try {
			// getString throws JSONException when nickname is missing, so the catch below skips
			// both the preference write and the binding.
			json.getString("nickname").trim();

			SharedPreferences sp = activity.getSharedPreferences(
					"config", android.content.Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("sns", 2);

			// 用户的昵称
			String userNick = json.getString("nickname");
			try {
				// The nickname is URL-decoded and then trimmed, so "Tom+Lee%21 " becomes "Tom
				// Lee!". If decoding throws UnsupportedEncodingException, the raw nickname is
				// kept.
				userNick = URLDecoder
						.decode(userNick, "utf-8");
				userNick = userNick.trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			editor.putString("snsNickName", userNick);
			// commit writes synchronously, so the preferences are stored before bindSnsAccount
			// runs.
			editor.commit();

			activity.bindSnsAccount(openid, userNick, 2, "1");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onError(UiError e) {
	}

}
