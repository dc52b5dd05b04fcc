/*
 * Moves CheckEmailActivity's WebView one page back in its history; with no earlier page, the click
 * does nothing.
 */
package com.ralbedor.activity;

import android.view.View;

/**
 * 网页控制条的后退
 */
final class EmailBackListener implements View.OnClickListener {
	final CheckEmailActivity activity;

	EmailBackListener(CheckEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView.canGoBack()) {
			activity.webView.goBack();
		}
	}
}
