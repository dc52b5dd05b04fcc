/*
 * Click listener that sends a tap on the back control through the activity's normal back-press
 * handling.
 */
package com.ralbedor.group.activity.sendMessage;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final AtFriendActivity activity;

	BackClickListener(AtFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
