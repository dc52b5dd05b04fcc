/*
 * Click listener that delegates to PrivateMessageActivity.toggleAddPanel on the activity it was
 * built with.
 */
package com.ralbedor.group.activity;

import android.view.View;

/**
 * 打开或收起添加面板（拍照、图片、名片）。
 */
class AddClickListener implements View.OnClickListener {
	final PrivateMessageActivity activity;

	AddClickListener(PrivateMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleAddPanel();
	}
}
