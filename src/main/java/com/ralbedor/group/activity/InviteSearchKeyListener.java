/*
 * Starts a friend search on a FriendSearchTask thread when Enter is pressed in the invite page's
 * search box.
 */
package com.ralbedor.group.activity;

import android.view.KeyEvent;
import android.view.View;

class InviteSearchKeyListener implements View.OnKeyListener {

	final InviteFriendPageActivity activity;

	InviteSearchKeyListener(final InviteFriendPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean consumed = false;
		// 回车键
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			// An empty box starts nothing, but the Enter key-down is still consumed; other keys
			// and the key-up pass on.
			if (activity.searchEditText.length() > 0) {
				activity.searchCallback = new FriendSearchTask(activity);
				activity.searchCallback.start();
			}
			consumed = true;
		}
		
		return consumed;
	}
}
