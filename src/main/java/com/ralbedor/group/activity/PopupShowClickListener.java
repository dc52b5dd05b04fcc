/*
 * Shows the location popup at the bottom of the screen, raised so that its bottom edge sits at the
 * record button's top, unless the popup is already showing.
 */
package com.ralbedor.group.activity;

import android.view.Gravity;
import android.view.View;

class PopupShowClickListener implements View.OnClickListener {
	final RecordVoiceActivity activity;
	final View recordButton;

	PopupShowClickListener(RecordVoiceActivity activity, View recordButton) {
		this.activity = activity;
		this.recordButton = recordButton;
	}

	@Override
	public void onClick(View v) {
		if (!activity.locationDialog.isShowing()) {
			int[] loc = new int[2];
			recordButton.getLocationInWindow(loc);
			// The offset is the screen height minus the button's y in the window; e.g. 1920 and
			// 1500 give 420.
			int yOffset = activity.getResources().getDisplayMetrics().heightPixels
					- loc[1];
			activity.locationDialog.showAtLocation(v, Gravity.BOTTOM, 0, yOffset);
		}
	}

}
