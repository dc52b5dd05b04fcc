/*
 * Click handler that reloads the current page in CheckEmailActivity's WebView.
 */
package com.ralbedor.activity;

import android.view.View;

/**
 * 网页控制条的刷新
 */
final class EmailReloadListener implements View.OnClickListener {
	final CheckEmailActivity activity;

	EmailReloadListener(CheckEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.webView.reload();
	}
}
