/*
 * Touch listener that calls allowIntercept on the scroll view on each touch and returns false,
 * leaving the event to the touched view's own handling.
 */
package com.ralbedor.group.activity.sendMessage;

import android.view.MotionEvent;
import android.view.View;

import com.ralbedor.group.ui.MyScrollView;

class ScrollViewEnableTouchListener implements View.OnTouchListener {
	final CreateActivitesActivity activity;
	final MyScrollView scrollView;

	ScrollViewEnableTouchListener(CreateActivitesActivity activity, MyScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		scrollView.allowIntercept();
		return false;
	}
}
