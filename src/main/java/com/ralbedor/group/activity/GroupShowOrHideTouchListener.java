/*
 * Touch listener shared by the show_groups and hide_groups lists. It reacts only to ACTION_MOVE,
 * and activity.hasChanged decides which list's drag counts.
 */
package com.ralbedor.group.activity;

import android.view.MotionEvent;
import android.view.View;

import com.ralbedor.member.R;

/**
 * Hides the scroll hint once the user drags the list that is not the current one.
 */
class GroupShowOrHideTouchListener implements View.OnTouchListener {
	final SettingGroupShowOrHideActivity activity;

	GroupShowOrHideTouchListener(SettingGroupShowOrHideActivity another) {
		activity = another;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (activity.scrollImage.getVisibility() == View.VISIBLE) {
				// With hasChanged true, a drag on show_groups hides scrollImage; with it false, a
				// drag on hide_groups does. Any other combination leaves the hint visible.
				if (v.getId() == R.id.show_groups && activity.hasChanged) {
					activity.scrollImage.setVisibility(View.GONE);
				} else if (v.getId() == R.id.hide_groups
						&& !activity.hasChanged) {
					activity.scrollImage.setVisibility(View.GONE);
				}
			}
			break;
		}
		// Returning false lets the list still receive the touch and scroll.
		return false;
	}
}
