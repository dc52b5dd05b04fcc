/*
 * Closes the own-index dialog on button press, then passes it to the activity's
 * forceDialogShowing, in that order.
 */
package com.ralbedor.group.activity;

import android.content.DialogInterface;

class OwnIndexDismissListener implements DialogInterface.OnClickListener {

	final SettingOwnIndexActivity activity;
	
	OwnIndexDismissListener(SettingOwnIndexActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.forceDialogShowing(dialog);
	}
}
