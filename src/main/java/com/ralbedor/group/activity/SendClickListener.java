/*
 * Disables the clicked view before calling the activity's goBackToIndex, so further taps on that
 * view are ignored.
 */
package com.ralbedor.group.activity;

import android.view.View;

class SendClickListener implements View.OnClickListener {

	final SendVideoMessageActivity activity;

	SendClickListener(SendVideoMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		view.setEnabled(false);
		activity.goBackToIndex();
	}
}
