/*
 * Dialog button listener that only dismisses the dialog whose button was clicked, leaving adapter
 * state unchanged.
 */
package com.ralbedor.group.activity.sendMessage;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final ImageSelectAdapter owner;
	DismissDialogListener(ImageSelectAdapter owner)
	{
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
