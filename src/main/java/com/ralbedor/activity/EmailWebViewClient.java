/*
 * Keeps link navigation inside the mail WebView and guards each page load with a timeout.
 * onPageStarted shows the wait dialog and arms a Timer that messages emailHandler after timeoutMs;
 * onPageFinished cancels that timer and hides the dialog.
 */
package com.ralbedor.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralbedor.member.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 邮箱网页加载：开始时显示等待框并计时，timeoutMs 内没加载完就通知 emailHandler；加载完关闭等待框
 */
final class EmailWebViewClient extends WebViewClient {
	final CheckEmailActivity activity;

	EmailWebViewClient(CheckEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps links in this WebView rather than handing
		// them to another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.waitDialog.setMessage(activity.getString(R.string.NOTE_loading));
		activity.waitDialog.show();
		// Cancelling the previous timer means only the latest page's timeout can fire.
		if (activity.timer != null) {
			activity.timer.cancel();
		}
		activity.timer = new Timer();
		activity.timer.schedule(new TimerTask() {
			@Override
			public void run() {
				activity.emailHandler.sendEmptyMessage(1);
			}
		}, activity.timeoutMs);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (activity.timer != null) {
			activity.timer.cancel();
			activity.timer = null;
		}
		activity.waitDialog.dismiss();
	}
}
