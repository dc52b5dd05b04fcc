/*
 * Toggles a friend's selection when a row is tapped and keeps the select-all button label in step.
 */
package com.ralbedor.group.activity.sendMessage;

import android.view.View;
import android.widget.AdapterView;

import com.ralbedor.model.Friend;

class FriendItemClickListener implements AdapterView.OnItemClickListener {
	final AtFriendActivity activity;

	FriendItemClickListener(AtFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// remove returns true when the friend was already selected, so one call both tests and
		// deselects; any deselection resets the label to 全选.
		if (!activity.selectedFriends.remove(activity.adapter.getItem(position))) {
			activity.selectedFriends.add((Friend) activity.adapter.getItem(position));
			// Selecting the last unselected friend switches the label to 取消全选.
			if (activity.selectedFriends.size() == activity.friends.length) {
				activity.selectAllButton.setText("取消全选");
			}
		} else {
			activity.selectAllButton.setText("全选");
		}
		activity.adapter.notifyDataSetChanged();
	}
}
