/*
 * Closes the dialog on button press and then passes it to the holder activity's forceShowDialog,
 * in that order.
 */
package com.ralbedor.group.activity;

import android.content.DialogInterface;

class HolderDismissSaveListener implements DialogInterface.OnClickListener {
	
	final SettingMyCardHolderActivity activity;
	
	HolderDismissSaveListener(SettingMyCardHolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.forceShowDialog(dialog);
	}
}
