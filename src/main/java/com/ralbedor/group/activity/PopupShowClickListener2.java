/*
 * Opens the activity's locationDialog at the bottom of the clicked view's window, raised by the
 * anchor's height minus the offset view's top.
 */
package com.ralbedor.group.activity;

import android.view.Gravity;
import android.view.View;

class PopupShowClickListener2 implements View.OnClickListener {

	final SendVideoMessageActivity activity;
	final View anchorView, offsetView;

	PopupShowClickListener2(SendVideoMessageActivity activity,
			View parentview, View offset) {
		this.activity = activity;
		this.anchorView = parentview;
		this.offsetView = offset;
	}

	@Override
	public void onClick(View v) {
		// Example: an anchor 800 px tall with the offset view's top at 700 gives a lift of 100 px
		// from the bottom edge.
		int height = anchorView.getHeight() - offsetView.getTop();
		activity.locationDialog.showAtLocation(v, Gravity.BOTTOM, 0, height);
	}
}
