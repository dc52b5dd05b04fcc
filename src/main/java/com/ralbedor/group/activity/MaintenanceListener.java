package com.ralbedor.group.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.ralbedor.app.MandalaApplication;

/**
 * 后台维护中：确认后退出登录。
 */
class MaintenanceListener implements DialogInterface.OnClickListener {
	final Context context;

	MaintenanceListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		((MandalaApplication) context.getApplicationContext()).logout();
	}
}
