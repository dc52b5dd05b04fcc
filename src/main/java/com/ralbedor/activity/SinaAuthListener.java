/*
 * Weibo authorization callback for LoginActivity. On success it keeps the returned bundle, uid and
 * access token and logs in as sina_uid with an empty name and avatar. Exceptions and dialog errors
 * both go to onFailure, while cancel skips the toast.
 */
package com.ralbedor.activity;

import android.os.Bundle;
import android.view.Gravity;

import com.ralbedor.group.ui.ToastHelper;
import com.ralbedor.util.Logger;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

/**
 * 新浪微博授权回调：授权成功后保存授权信息，以微博 uid 登录；失败或取消时清除登录中的标记
 */
final class SinaAuthListener implements WeiboAuthListener {
	final LoginActivity activity;

	SinaAuthListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Bundle values) {
		activity.sinaBundle = values;
		activity.openId = values.getString("uid");
		activity.sinaToken = values.getString("access_token");
		activity.login("sina_uid", activity.openId, "", "");
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Logger.error(activity.tag, "新浪微博登录失败", e);
		onFailure();
	}

	@Override
	public void onError(WeiboDialogError e) {
		Logger.error(activity.tag, "新浪微博登录失败 " + e);
		onFailure();
	}

	@Override
	public void onCancel() {
		// This flow clears only the static isLoggingIn, not the per-screen loginInProgress that
		// the QQ listeners reset.
		LoginActivity.isLoggingIn = false;
		activity.waitDialog.dismiss();
	}

	/**
	 * Clears the static flag, hides the wait dialog and tells the user that login failed.
	 */
	private void onFailure() {
		LoginActivity.isLoggingIn = false;
		activity.waitDialog.dismiss();
		ToastHelper.getInstance().showToast(activity, Gravity.NO_GRAVITY, 0, "新浪微博登录失败");
	}
}
