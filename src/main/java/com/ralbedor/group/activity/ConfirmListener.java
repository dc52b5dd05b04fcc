/*
 * Popup listener whose first button asks the detail activity to quit the group, passing on the
 * clicked view; cancel does nothing.
 */
package com.ralbedor.group.activity;

import android.view.View;

import com.ralbedor.ui.TwoButtonActionListener;

/**
 * 确认退出此圈。
 */
class ConfirmListener implements TwoButtonActionListener {
	final ActivityOtherPeopleDetail activity;

	ConfirmListener(ActivityOtherPeopleDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onButton1Click(View view) {
		activity.quitGroup(view);
	}

	@Override
	public void onCancel(View view) {
	}
}
