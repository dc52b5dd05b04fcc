/*
 * Opens the card editor for result 111 with the current card as cardEdit; the extra is put on the
 * activity's own intent and stays on it for later getIntent users.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.view.View;

class OwnIndexEditClickListener implements View.OnClickListener {

	final SettingOwnIndexActivity activity;
	
	OwnIndexEditClickListener(SettingOwnIndexActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = activity.getIntent();
		intent.putExtra("cardEdit", activity.myCardInfo);
		intent.setClass(activity, SettingMyCardActivity.class);
		activity.startActivityForResult(intent, 111);
	}
}
