/*
 * Popup listener whose first button calls the manager activity's quitGroup; cancel does nothing
 * and leaves the group unchanged.
 */
package com.ralbedor.group.activity;

import android.view.View;

import com.ralbedor.ui.TwoButtonActionListener;

/**
 * 确认解散或退出此圈。
 */
class ExitPopupListener implements TwoButtonActionListener {
	final GroupFriendManagerActivity activity;

	ExitPopupListener(GroupFriendManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButton1Click(View view) {
		activity.quitGroup();
	}

	@Override
	public void onCancel(View view) {
	}
}
