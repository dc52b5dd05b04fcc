/*
 * Opens the card detail view through the own-index activity's openCardDetail when the attached
 * view is clicked.
 */
package com.ralbedor.group.activity;

import android.view.View;

class OwnIndexRefreshClickListener implements View.OnClickListener {
	
	final SettingOwnIndexActivity activity;
	
	OwnIndexRefreshClickListener(SettingOwnIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openCardDetail();
	}
}
