/*
 * Back button on the member message page; a click only finishes the activity.
 */
package com.ralbedor.group.activity;

import android.view.View;

/**
 * 返回：关闭成员消息页。
 */
class MemberMsgBackListener implements View.OnClickListener {
	final GroupMemberMsgActivity activity;

	MemberMsgBackListener(GroupMemberMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
