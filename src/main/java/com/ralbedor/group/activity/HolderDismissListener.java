/*
 * Closes the card holder screen's dialog when the button is pressed, with no further action on the
 * activity.
 */
package com.ralbedor.group.activity;

import android.content.DialogInterface;

class HolderDismissListener implements DialogInterface.OnClickListener {
	
	final SettingMyCardHolderActivity activity;
	
	HolderDismissListener(SettingMyCardHolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
