/*
 * Dismisses the reply screen's delete dialog without deleting anything; deleteDialog must already
 * exist.
 */
package com.ralbedor.group.activity;

import android.view.View;

/**
 * 取消删除回复。
 */
class CancelDeleteClickListener implements View.OnClickListener {
	final ReplyActivity activity;

	CancelDeleteClickListener(ReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deleteDialog.dismiss();
	}
}
