/*
 * Handles load results posted to the invite page. Message 1 appends a page of friends to the
 * activity's shared friend list and rebuilds the adapter. Message 2 shows search results, or a
 * toast when there are none.
 */
package com.ralbedor.group.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请页的加载结果：1 一页好友（追加到列表），2 搜索结果（没有时提示）。
 */
class InviteLoadHandler extends Handler {
	final InviteFriendPageActivity activity;

	InviteLoadHandler(InviteFriendPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any result ends the wait, so the dialog is dismissed before either case runs.
		if (activity.waitDialog != null && activity.waitDialog.isShowing()) {
			activity.waitDialog.dismiss();
		}
		switch (msg.what) {
		case 1:
			if (msg.obj != null) {
				// Pages build up in activity.friends, so each message 1 makes the list longer.
				activity.friends.addAll((List) msg.obj);
			}
			activity.adapter = new FriendListAdapter(activity, activity, activity.friends);
			activity.friendList.setAdapter(activity.adapter);
			break;
		case 2:
			if (msg.obj == null) {
				Toast.makeText(activity, "没有搜索到", Toast.LENGTH_SHORT).show();
			} else {
				// Search results get their own adapter and leave activity.friends untouched, so
				// the next message 1 shows the full friend list again.
				activity.friendList.setAdapter(new FriendListAdapter(activity, activity,
						(ArrayList) msg.obj));
			}
			break;
		}
	}
}
