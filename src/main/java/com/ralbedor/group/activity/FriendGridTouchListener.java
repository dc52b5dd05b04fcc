/*
 * Touch listener that forwards each finger-up to the activity's onClick with the touched view, so
 * the grid acts like the friends area.
 */
package com.ralbedor.group.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点击成员格子同点击整个组内朋友区域：打开成员列表。
 */
class FriendGridTouchListener implements View.OnTouchListener {
	final GroupFriendManagerActivity activity;

	FriendGridTouchListener(GroupFriendManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.onClick(v);
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
