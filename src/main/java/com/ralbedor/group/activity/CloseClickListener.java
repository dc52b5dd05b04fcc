/*
 * Closes the location-setting activity by calling its finish method when the attached view is
 * clicked.
 */
package com.ralbedor.group.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final SettingCardLocationActivity activity;

	CloseClickListener(SettingCardLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
