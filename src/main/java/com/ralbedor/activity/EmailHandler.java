/*
 * Receives the timeout message posted from EmailWebViewClient's Timer. If that timer is still
 * current, it stops loading, hides the wait dialog and shows a server error toast.
 */
package com.ralbedor.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralbedor.member.R;

/**
 * 邮箱网页加载超时：停止加载，关闭等待框并提示
 */
final class EmailHandler extends Handler {
	final CheckEmailActivity activity;

	EmailHandler(CheckEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// onPageFinished sets timer to null, so a timeout that arrives after the page has loaded
		// is ignored.
		if (activity.timer == null) {
			return;
		}
		activity.timer = null;
		activity.webView.stopLoading();
		activity.waitDialog.dismiss();
		Toast.makeText(activity, activity.getString(R.string.NOTE_server_err), Toast.LENGTH_SHORT).show();
	}
}
