/*
 * Opens the member detail screen for a tapped group avatar, passing that group's id and name plus
 * whether the screen's member is the logged-in user.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.view.View;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.model.GroupInfo;

class GroupItemClickListener implements View.OnClickListener {

	final GroupListAdapter parent;
	final GroupInfo member;
	
	GroupItemClickListener(GroupListAdapter parent, GroupInfo member) {
		this.parent = parent;
		this.member = member;
	}
	
	@Override
	public void onClick(View arg0) {
        // memberId comes from the activity, not the row, so all rows send the same value; results
        // return under request code 1.
        String nowOneId = parent.activity.memberId;
		MandalaApplication application = (MandalaApplication) parent.activity
				.getApplication();
		boolean flag = nowOneId.equals(application.userId);
		Intent intent = new Intent(parent.activity,
				ActivityOtherPeopleDetail.class);
		intent.putExtra("memberId", parent.activity.memberId);
		intent.putExtra("groupId", member.getGroupId());
		intent.putExtra("flag", flag);// true when the member is the logged-in user
		intent.putExtra("groupName", member.getGroupName());
		parent.activity.startActivityForResult(intent, 1);
	}
}
