/*
 * Handles the QQ profile reply. On success it stores the QQ access token in sinaToken and logs in
 * as tencent_uid with openId, nickname and avatar URL; on error or cancel it clears
 * loginInProgress and hides the wait dialog.
 */
package com.ralbedor.activity;

import android.view.Gravity;

import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.util.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ用户资料回调：记下QQ的 access_token，以 openid、昵称和头像登录
 */
final class QqLoginListener implements IUiListener {
	final LoginActivity activity;
	final String token;

	QqLoginListener(LoginActivity activity, String token) {
		this.activity = activity;
		this.token = token;
	}

	@Override
	public void onComplete(Object response) {
		JSONObject json = (JSONObject) response;
		activity.sinaToken = token;
		// optString gives an empty string for missing keys, so a reply without a nickname logs in
		// with an empty name.
		activity.login("tencent_uid", activity.openId, json.optString("nickname").trim(),
				json.optString("figureurl_qq_2"));
	}

	@Override
	public void onError(UiError e) {
		Logger.error(activity.tag, "获取QQ用户资料失败 " + e);
		activity.loginInProgress = false;
		activity.waitDialog.dismiss();
		ToastHelper.getInstance().showToast(activity, Gravity.NO_GRAVITY, 0, "QQ登录失败");
	}

	@Override
	public void onCancel() {
		activity.loginInProgress = false;
		activity.waitDialog.dismiss();
	}
}
