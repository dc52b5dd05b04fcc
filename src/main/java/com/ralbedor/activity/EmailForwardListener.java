/*
 * Moves CheckEmailActivity's WebView one page forward in its history; when there is no later page,
 * the click is ignored.
 */
package com.ralbedor.activity;

import android.view.View;

/**
 * 网页控制条的前进
 */
final class EmailForwardListener implements View.OnClickListener {
	final CheckEmailActivity activity;

	EmailForwardListener(CheckEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView.canGoForward()) {
			activity.webView.goForward();
		}
	}
}
