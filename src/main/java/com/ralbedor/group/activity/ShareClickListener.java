/*
 * Opens the circle picker with enough extras for it to send its choice back to the video-message
 * screen.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.view.View;

/**
 * 选择同时发到哪些圈子：打开选择圈子页，选中的圈子由 onNewIntent 收回。
 */
class ShareClickListener implements View.OnClickListener {
	final SendVideoMessageActivity activity;

	ShareClickListener(SendVideoMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, AddFriendActivity.class);
		// The picker uses this class name to know which screen to return the selected circles to.
		intent.putExtra("activityname", SendVideoMessageActivity.class.getName());
		intent.putExtra("shareInfo", "1");
		intent.putExtra("groupID", activity.groupId);
		// Passes the circles already chosen so the picker can show them as selected.
		intent.putExtra("groupids", activity.ids);
		activity.startActivity(intent);
	}
}
