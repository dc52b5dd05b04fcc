/*
 * Forwards the public-display switch to the group update request.
 */
package com.ralbedor.group.activity;

import com.ralbedor.group.ui.ToggleListener;

/**
 * 圈子公开开关：提交 display（1 公开，0 不公开）。
 */
class ShowSwitchListener implements ToggleListener {
	final GroupFriendManagerActivity activity;

	ShowSwitchListener(GroupFriendManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onToggle(boolean isOn) {
		// The 4 is passed to updateGroup as it stands.
		activity.updateGroup(4, isOn ? "1" : "0");
	}
}
