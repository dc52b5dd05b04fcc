/*
 * Opens the member detail screen for a tapped group avatar, passing the group's id and name and
 * the activity's friend member id.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.view.View;

import com.ralbedor.model.GroupInfo;

class MemberItemClickListener implements View.OnClickListener {

	final MemberListAdapter2 parent;
	final GroupInfo member;

	MemberItemClickListener(MemberListAdapter2 parent, GroupInfo member) {
			this.parent = parent;
			this.member = member;
	}
	
	@Override
	public void onClick(View arg0) {
		// Taps are ignored while the list holds more than 100 groups; at exactly 100 the screen
		// still opens.
		if (parent.activity.groupList.size() > 100) {
			return;
		} else {
			Intent intent = new Intent(parent.activity,
					ActivityOtherPeopleDetail.class);
			intent.putExtra("groupId", member.getGroupId());
			intent.putExtra("memberId", parent.activity.friendMemberId);
			intent.putExtra("groupName", member.getGroupName());
			parent.activity.startActivityForResult(intent, 1);
		}
	}

}
