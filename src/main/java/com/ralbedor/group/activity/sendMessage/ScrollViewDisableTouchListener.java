/*
 * Touch listener that calls blockIntercept on the scroll view on each touch and returns false, so
 * the touched view still handles the event itself.
 */
package com.ralbedor.group.activity.sendMessage;

import android.view.MotionEvent;
import android.view.View;

import com.ralbedor.group.ui.MyScrollView;

class ScrollViewDisableTouchListener implements View.OnTouchListener {
	final CreateActivitesActivity activity;
	final MyScrollView scrollView;

	ScrollViewDisableTouchListener(CreateActivitesActivity activity, MyScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		scrollView.blockIntercept();
		return false;
	}
}
