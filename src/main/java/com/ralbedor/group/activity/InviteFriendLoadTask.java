/*
 * Loads friends for the invite page on its own thread and hands the result to the activity's
 * loadHandler as message what=1. It also moves the activity's pageIndex as the contact source
 * reports whether more data exists.
 */
package com.ralbedor.group.activity;

import android.os.Message;

import com.ralbedor.util.BaseCallback;
import com.ralbedor.util.Logger;
import com.ralbedor.util.share.ContactsCallback;

class InviteFriendLoadTask extends BaseCallback implements ContactsCallback {

	final InviteFriendPageActivity activity;

	InviteFriendLoadTask(final InviteFriendPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object obj) {
		Logger.info("异步加载线程", "获取到了");
		Message msg = new Message();
		msg.obj = obj;
		msg.what = 1;
		done = true;
		activity.loadHandler.sendMessage(msg);
	}

	@Override
	public void onLoadFailed(Object obj) {
	}

	@Override
	public void updatePageIndex(boolean hasMoreData) {
		// Each report of more data moves pageIndex up by one, for example from 1 to 2; a report of
		// no more data sets it to -1.
		if (hasMoreData) {
			activity.pageIndex++;
		} else {
			activity.pageIndex = -1;
		}
	}

	@Override
	public void run() {
		activity.requestFriends();
		// Busy-waits until onResult sets done; onLoadFailed never sets it, so an empty
		// result keeps this loop running.
		while (true) {
			if (isDone()) {
				break;
			}
		}
	}
}
