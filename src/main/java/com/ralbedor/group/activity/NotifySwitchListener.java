/*
 * New-topic reminder switch: each flip calls updateGroup with field 3 and "1" for on or "0" for
 * off.
 */
package com.ralbedor.group.activity;

import com.ralbedor.group.ui.ToggleListener;

/**
 * 新话题提醒开关：提交 topic_pull（1 开，0 关）。
 */
class NotifySwitchListener implements ToggleListener {
	final GroupFriendManagerActivity activity;

	NotifySwitchListener(GroupFriendManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onToggle(boolean isOn) {
		activity.updateGroup(3, isOn ? "1" : "0");
	}
}
