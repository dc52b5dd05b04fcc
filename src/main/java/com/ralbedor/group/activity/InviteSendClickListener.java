/*
 * Moves on to the share page: adds the group id to the intent built by FriendSelectClickListener,
 * starts it and closes this page.
 */
package com.ralbedor.group.activity;

import android.view.View;

class InviteSendClickListener implements View.OnClickListener {

	final InviteFriendPageActivity activity;

	InviteSendClickListener(final InviteFriendPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareIntent.putExtra("groupID", activity.groupId);
		activity.startActivity(activity.shareIntent);
		activity.finish();
	}
}
