/*
 * Dialog button handler for the card holder screen that simply closes the dialog it belongs to.
 */
package com.ralbedor.group.activity;

import android.content.DialogInterface;

class HolderCancelListener implements DialogInterface.OnClickListener {
	
	final SettingMyCardHolderActivity activity;
	
	HolderCancelListener(SettingMyCardHolderActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
