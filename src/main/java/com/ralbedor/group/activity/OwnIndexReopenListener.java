/*
 * Reopens the card editor when the dialog button is pressed, retargeting this activity's own
 * launching intent so its extras carry over; no result is awaited.
 */
package com.ralbedor.group.activity;

import android.content.DialogInterface;
import android.content.Intent;

class OwnIndexReopenListener implements DialogInterface.OnClickListener {
	final SettingOwnIndexActivity activity;
	OwnIndexReopenListener(SettingOwnIndexActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		Intent intent = activity.getIntent();
		intent.setClass(activity, SettingMyCardActivity.class);
		activity.startActivity(intent);
	}
}
