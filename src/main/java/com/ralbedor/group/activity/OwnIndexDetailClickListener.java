/*
 * Opens the card editor for a result under request code 110, reusing this activity's own launching
 * intent so its extras carry over.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.view.View;

class OwnIndexDetailClickListener implements View.OnClickListener {

	final SettingOwnIndexActivity activity;
	
	OwnIndexDetailClickListener(SettingOwnIndexActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = activity.getIntent();
		intent.setClass(activity, SettingMyCardActivity.class);
		activity.startActivityForResult(intent, 110);
	}
}
