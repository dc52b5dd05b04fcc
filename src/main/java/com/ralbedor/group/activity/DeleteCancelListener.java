/*
 * Cancel handler that keeps a reference to the DeleteClickListener that created it; dismissing the
 * dialog leaves the message untouched.
 */
package com.ralbedor.group.activity;

import android.content.DialogInterface;

/**
 * Only closes the delete dialog.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
	final DeleteClickListener parent;

	DeleteCancelListener(DeleteClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
