/*
 * Switches between selecting all friends and selecting none, then redraws the list.
 */
package com.ralbedor.group.activity.sendMessage;

import android.view.View;

import java.util.Arrays;

class SelectAllClickListener implements View.OnClickListener {
	final AtFriendActivity activity;

	SelectAllClickListener(AtFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.friends != null && activity.selectedFriends != null) {
			// A full selection is cleared and the label set to 全选; otherwise the collection is
			// refilled with every friend and the label set to 取消全选. Nothing happens while friends
			// or selectedFriends is null.
			if (activity.selectedFriends.size() == activity.friends.length) {
				activity.selectedFriends.clear();
				activity.selectAllButton.setText("全选");
			} else {
				activity.selectedFriends.clear();
				activity.selectedFriends.addAll(Arrays.asList(activity.friends));
				activity.selectAllButton.setText("取消全选");
			}
			activity.adapter.notifyDataSetChanged();
		}
	}
}
