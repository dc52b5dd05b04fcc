/*
 * Forwards a click on whatever view it is attached to into the activity's sendVideo method,
 * keeping no state of its own.
 */
package com.ralbedor.group.activity;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	
	final SendVideoMessageActivity activity;

	ActionClickListener(SendVideoMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.sendVideo();
	}
}
