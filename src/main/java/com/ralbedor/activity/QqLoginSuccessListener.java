/*
 * First step of QQ login: the reply's expires_in, openid and access_token go into qqBundle and
 * openId, the wait dialog appears, and fetchQqUserInfo gets the token. Error or cancel only clears
 * loginInProgress, with a toast on error.
 */
package com.ralbedor.activity;

import android.os.Bundle;
import android.view.Gravity;

import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.util.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ登录授权回调：保存 openid、access_token、expires_in，再取QQ用户资料（昵称、头像）后登录
 */
final class QqLoginSuccessListener implements IUiListener {
	final LoginActivity activity;

	QqLoginSuccessListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Object response) {
		JSONObject json = (JSONObject) response;
		Bundle bundle = new Bundle();
		bundle.putString("expires_in", json.optString("expires_in"));
		bundle.putString("openid", json.optString("openid"));
		bundle.putString("access_token", json.optString("access_token"));
		activity.qqBundle = bundle;
		// openId has to be set here because the profile step logs in with activity.openId, not
		// with its own reply.
		activity.openId = json.optString("openid");
		activity.waitDialog.show();
		activity.fetchQqUserInfo(json.optString("access_token"));
	}

	@Override
	public void onError(UiError e) {
		Logger.error(activity.tag, "QQ登录失败 " + e);
		activity.loginInProgress = false;
		ToastHelper.getInstance().showToast(activity, Gravity.NO_GRAVITY, 0, "QQ登录失败");
	}

	@Override
	public void onCancel() {
		activity.loginInProgress = false;
	}
}
