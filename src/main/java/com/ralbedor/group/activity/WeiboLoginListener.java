package com.ralbedor.group.activity;

import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import com.ralbedor.member.R;
import com.ralbedor.util.Logger;
import com.ralbedor.util.sns.service.ServiceStarter;

class WeiboLoginListener implements com.weibo.sdk.android.d {
	final SettingMyAccountActivity activity;

	WeiboLoginListener(SettingMyAccountActivity outer) {
		super();
		activity = outer;
	}

	@Override
	public void a() {

	}

	@Override
	public void a(Bundle values) {

		// Auth data is saved under type 1 first, so isAuthorized checks these values.
		activity.statsManager.saveAuthData(activity, values, 1);
		if (activity.statsManager.isAuthorized(activity, 1)) {
			com.weibo.sdk.android.a_2 mAccessToken = (com.weibo.sdk.android.a_2) activity.statsManager
					.getAccessToken(activity, 1);
			com.weibo.sdk.android.a.d api = new com.weibo.sdk.android.a.d(mAccessToken);
			long uid = Long.parseLong(values.get("uid") + "");
			// A missing or non-numeric uid throws NumberFormatException before the request.
			api.a(uid, new WeiboUserInfoListener(this, mAccessToken));
		}
		// The service is started whether or not authorization succeeded.
		ServiceStarter.start(1, activity);

	}

	@Override
	public void a(com.weibo.sdk.android.i e) {
		Logger.info(getClass().toString(),
				e.toString());

		// prepare and loop let the Toast show from a callback thread with no looper. loop keeps
		// this thread running afterwards.
		Looper.prepare();
		Toast.makeText(
				activity,
				activity.context
						.getString(R.string.strTextViewloginsinaError),
				Toast.LENGTH_SHORT).show();
		Looper.loop();
	}

	@Override
	public void a(com.weibo.sdk.android.j e) {
		Logger
				.warn(getClass().toString(), e.toString());
		// Same looper setup as the other error callback, needed to show the Toast here.
		Looper.prepare();
		Toast.makeText(
				activity,
				activity.context
						.getString(R.string.strTextViewloginsinaError),
				Toast.LENGTH_SHORT).show();
		Looper.loop();

	}
}
