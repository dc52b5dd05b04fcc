/*
 * Takes the nickname from a QQ profile reply, stores it on activity.member through setRegion, and
 * binds it to the saved openid with type 2 and "1".
 */
package com.ralbedor.group.activity;

import com.ralbedor.util.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class QzoneUserInfoListener implements IUiListener {
	final SettingMyAccountActivity activity;
	 final String openid;

	QzoneUserInfoListener(SettingMyAccountActivity activity, String openid) {
		super();
		this.activity = activity;
		this.openid = openid;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(Object response) {
		JSONObject json = (JSONObject) response;
		try {
			// A reply without nickname throws JSONException here, so neither the member field nor
			// the binding changes.
			String userName = json.getString("nickname");
			Logger.debug("SettingMyAccountActivity", "QzoneListenwr=======" + userName);
			activity.member.setRegion(userName);

			activity.bindSnsAccount(openid, userName, 2, "1");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(UiError e) {
	}

}
