/*
 * Handles the Weibo login result. Auth data is saved under type 1; if statsManager then reports
 * type 1 as authorized, its stored token is used to fetch the profile, which WeiboUserInfoListener
 * binds to the account. Failures are logged and reported with a toast.
 */
package com.ralbedor.group.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.ralbedor.member.R;
import com.ralbedor.util.Logger;
import com.ralbedor.util.service.control.ServiceStarter;

class WeiboLoginListener implements com.weibo.sdk.android.WeiboAuthListener {
	final SettingMyAccountActivity activity;

	WeiboLoginListener(SettingMyAccountActivity outer) {
		super();
		activity = outer;
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onComplete(Bundle values) {

		activity.statsManager.saveAuthData(activity, values, 1);
		// The token is read back from statsManager rather than built from values, so it is used
		// only after saveAuthData has stored it.
		if (activity.statsManager.isAuthorized(activity, 1)) {
			com.weibo.sdk.android.Oauth2AccessToken mAccessToken = (com.weibo.sdk.android.Oauth2AccessToken) activity.statsManager
					.getAccessToken(activity, 1);
			com.weibo.sdk.android.api.UsersAPI api = new com.weibo.sdk.android.api.UsersAPI(mAccessToken);
			// A missing uid becomes "null" after concatenation, and parseLong then throws
			// NumberFormatException, which also skips the service start below.
			long uid = Long.parseLong(values.get("uid") + "");
			api.show(uid, new WeiboUserInfoListener(this, mAccessToken));
		}
		// This runs after the authorization check, so the service start with 1 happens even when
		// the profile request was skipped.
		ServiceStarter.start(1, activity);

	}

	@Override
	public void onError(com.weibo.sdk.android.WeiboDialogError e) {
		Logger.info(getClass().toString(),
				e.toString());

		showLoginError();
	}

	@Override
	public void onWeiboException(com.weibo.sdk.android.WeiboException e) {
		Logger
				.warn(getClass().toString(), e.toString());
		showLoginError();

	}

	private void showLoginError() {
		// The Toast is shown on the UI thread, so a callback thread with no looper is not kept
		// waiting in a message loop.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(
						activity,
						activity.context
								.getString(R.string.strTextViewloginsinaError),
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
