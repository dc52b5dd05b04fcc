/*
 * Dialog button handler for the card editing screen that only closes the dialog it is attached to.
 */
package com.ralbedor.group.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	
	final SettingMyCardActivity activity;
	
	DismissDialogListener(SettingMyCardActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
