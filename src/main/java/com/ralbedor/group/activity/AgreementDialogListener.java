/*
 * When the agreement callback fires, marks the callback done and opens AddressBookActivity for the
 * group.
 */
package com.ralbedor.group.activity;

import android.content.Intent;

import com.ralbedor.util.BaseCallback;

/**
 * 同意通讯录协议后打开通讯录，邀请联系人加入本圈。
 */
class AgreementDialogListener extends BaseCallback {
	final GroupFriendsActivity activity;

	AgreementDialogListener(GroupFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object obj) {
		done = true;
		Intent intent = new Intent(activity, AddressBookActivity.class);
		// The circle id arrives as extra "cid" and is forwarded as "groupId", with the member
		// level sent as "groupMberStatus".
		intent.putExtra("groupId", activity.getIntent().getStringExtra("cid"));
		intent.putExtra("groupMberStatus", activity.level);
		intent.putExtra("activityName", "GroupFriendsActivity");
		activity.startActivity(intent);
	}
}
