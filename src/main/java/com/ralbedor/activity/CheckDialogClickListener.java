/*
 * Left-button handler for LoadingPageActivity's update dialog: type 2 exits the app, and any other
 * type saves today's date, then continues with auto login.
 */
package com.ralbedor.activity;

import android.content.DialogInterface;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralbedor.util.DateUtil;

/**
 * 欢迎页更新对话框的左按钮：type 2（必须更新）时"退出程序"；
 * type 1 时"有空再说"，记下今天的日期（3天内不再提示）并继续自动登录
 */
final class CheckDialogClickListener implements DialogInterface.OnClickListener {
	final LoadingPageActivity activity;
	final int type;

	CheckDialogClickListener(LoadingPageActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (type == 2) {
			activity.app.exitApp();
		} else {
			// VersionCheckHandler later counts days from the saved nowDay; commit writes it
			// synchronously, before autoLogin runs.
			SharedPreferences.Editor editor = activity.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
			editor.putString("nowDay", DateUtil.today());
			editor.commit();
			activity.autoLogin();
		}
	}
}
