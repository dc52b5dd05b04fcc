/*
 * Popup dismiss listener that finishes the video sending activity once the popup closes.
 */
package com.ralbedor.group.activity.sendMessage;

import android.widget.PopupWindow;

class VideoFinishOnDismissListener implements PopupWindow.OnDismissListener {
	final SendVideoActivity activity;

	VideoFinishOnDismissListener(SendVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.finish();
	}
}
