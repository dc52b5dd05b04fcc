/*
 * Runs the holder activity's deleteCard when the dialog button it is attached to is pressed,
 * ignoring which button and the dialog.
 */
package com.ralbedor.group.activity;

import android.content.DialogInterface;

class HolderSaveListener implements DialogInterface.OnClickListener {
	
	final SettingMyCardHolderActivity activity;
	
	HolderSaveListener(SettingMyCardHolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		activity.deleteCard();
	}
}
