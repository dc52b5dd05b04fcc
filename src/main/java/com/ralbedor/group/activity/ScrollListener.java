/*
 * Hides the search keyboard when the user starts dragging the member list.
 */
package com.ralbedor.group.activity;

import android.widget.AbsListView;

/**
 * 开始滑动成员列表时收起键盘。
 */
class ScrollListener implements AbsListView.OnScrollListener {
	final InformationSearchActivity activity;

	ScrollListener(InformationSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a finger drag triggers this. A fling or the list settling to idle leaves the
		// keyboard alone.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			activity.hideSearchKeyboard();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
