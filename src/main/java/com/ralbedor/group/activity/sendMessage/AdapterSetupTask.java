/*
 * Runnable that builds the friend list adapter from the activity's friends array, attaches it to
 * the list view and closes any wait dialog; it touches views, so it must run on the UI thread.
 */
package com.ralbedor.group.activity.sendMessage;

import com.ralbedor.member.R;

class AdapterSetupTask implements Runnable {
	final FriendSortThread owner;

	AdapterSetupTask(FriendSortThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.adapter = new FriendListAdapter(owner.activity, owner.activity.context,
				R.layout.item_at_friend_sendmessage, 0, owner.activity.friends);

		owner.activity.listView.setAdapter(owner.activity.adapter);
		if (owner.activity.waitDialog != null) {
			owner.activity.waitDialog.dismiss();
		}
	}
}
