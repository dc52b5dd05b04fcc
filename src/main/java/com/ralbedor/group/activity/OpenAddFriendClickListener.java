/*
 * Opens AddFriendActivity, passing RecordVoiceActivity's class name, a share flag of "1", the
 * current group id and the selected group ids as extras, and starts it from the activity.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.view.View;

class OpenAddFriendClickListener implements View.OnClickListener {
	
	OpenAddFriendClickListener(RecordVoiceActivity activity){
		this.activity = activity;
	}
	
	final RecordVoiceActivity activity;

	@Override
	public void onClick(View view) {
		Intent addFriend = new Intent(view.getContext(), AddFriendActivity.class);
		addFriend.putExtra("activityname",RecordVoiceActivity.class.getName());
		addFriend.putExtra("shareInfo", "1");
		addFriend.putExtra("groupID", activity.groupId);
		addFriend.putExtra("groupids", activity.selectedGroupIds);
		activity.startActivity(addFriend);
	}
}
