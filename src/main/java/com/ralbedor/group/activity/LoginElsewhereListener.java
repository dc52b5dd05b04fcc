/*
 * Dialog button handler for the notice that the account logged in elsewhere or is under
 * maintenance; it logs the user out through the application object.
 */
package com.ralbedor.group.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.ralbedor.app.MandalaApplication;

/**
 * 帐号在其他地方登录或后台维护中：确认后退出登录。
 */
class LoginElsewhereListener implements DialogInterface.OnClickListener {
	final Context context;

	LoginElsewhereListener(Context context) {
		this.context = context;
	}

	/**
	 * The application context is cast to MandalaApplication, so the app must run with that
	 * Application class.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		((MandalaApplication) context.getApplicationContext()).logout();
	}
}
