/*
 * Reopens the card editor from a card holder dialog, retargeting the holder activity's own
 * launching intent so its extras carry over; no result is awaited.
 */
package com.ralbedor.group.activity;

import android.content.DialogInterface;
import android.content.Intent;

class ReopenEditListener implements DialogInterface.OnClickListener {
	
	final SettingMyCardHolderActivity activity;
	
	ReopenEditListener(SettingMyCardHolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		Intent intent = activity.getIntent();
		intent.setClass(activity, SettingMyCardActivity.class);
		activity.startActivity(intent);
	}
}
