/*
 * Click handler that simply finishes CheckEmailActivity, closing the mail page.
 */
package com.ralbedor.activity;

import android.view.View;

/**
 * 标题栏返回：关闭邮箱页
 */
final class EmailCloseListener implements View.OnClickListener {
	final CheckEmailActivity activity;

	EmailCloseListener(CheckEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
