/*
 * Runs the invite page's friend search on its own thread and passes the result to the activity's
 * loadHandler as message what=2, with the result in obj when there is one.
 */
package com.ralbedor.group.activity;

import android.os.Message;

import com.ralbedor.util.BaseCallback;
import com.ralbedor.util.Logger;

class FriendSearchTask extends BaseCallback {

	final InviteFriendPageActivity activity;

	FriendSearchTask(final InviteFriendPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object obj) {
		if (obj == null) {
			// A null result still sends what=2, with no obj; done is set on both branches so run
			// can return.
			done = true;
			activity.loadHandler.sendEmptyMessage(2);
		} else {
			Logger.info("异步加载线程", "获取到了");
			Message msg = new Message();
			msg.obj = obj;
			msg.what = 2;
			done = true;
			activity.loadHandler.sendMessage(msg);
		}
	}

	@Override
	public void run() {
		activity.searchFriends();
		// Busy-waits until onResult marks the task done.
		while (true) {
			if (isDone()) {
				break;
			}
		}
	}
}
