/*
 * Places the popup the same way PopupShowClickListener does: unless the location popup is already
 * showing, it opens at the bottom, raised by the distance from the record button's top to the
 * screen bottom.
 */
package com.ralbedor.group.activity;

import android.view.Gravity;
import android.view.View;

class PopupShowClickListenerAlt implements View.OnClickListener {
	final RecordVoiceActivity activity;
	final View recordButton;

	PopupShowClickListenerAlt(RecordVoiceActivity activity, View recordButton) {
		this.activity = activity;
		this.recordButton = recordButton;
	}

	@Override
	public void onClick(View v) {
		if (!activity.locationDialog.isShowing()) {
			int[] loc = new int[2];
			recordButton.getLocationInWindow(loc);
			// For example, a height of 1280 with the button at y 1000 gives an offset of 280
			// pixels.
			int yOffset = activity.getResources().getDisplayMetrics().heightPixels
					- loc[1];
			activity.locationDialog.showAtLocation(v, Gravity.BOTTOM, 0, yOffset);
		}
	}

}
