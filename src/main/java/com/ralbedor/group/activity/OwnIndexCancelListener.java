/*
 * Dialog button handler on the own-index screen that closes the dialog and takes no other action.
 */
package com.ralbedor.group.activity;

import android.content.DialogInterface;

class OwnIndexCancelListener implements DialogInterface.OnClickListener {
	
	final SettingOwnIndexActivity activity;
	
	OwnIndexCancelListener(SettingOwnIndexActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
