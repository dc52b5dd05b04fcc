/*
 * Dismisses the dialog first, then goes through the DeleteClickListener's parent to the activity
 * and calls deleteGroupMsg.
 */
package com.ralbedor.group.activity;

import android.content.DialogInterface;

/**
 * 确认删除这条消息。
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final DeleteClickListener parent;

	DeleteConfirmListener(DeleteClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		parent.parent.activity.deleteGroupMsg();
	}
}
