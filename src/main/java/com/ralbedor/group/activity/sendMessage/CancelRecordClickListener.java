/*
 * Cancels the recording in progress and closes the screen.
 */
package com.ralbedor.group.activity.sendMessage;

import android.view.View;

class CancelRecordClickListener implements View.OnClickListener {

	final RecordActivity activity;

	CancelRecordClickListener(RecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Dropping any pending message 1 keeps a delayed start from firing; message 3 then stops
		// the recorder and deletes the file.
		activity.uiHandler.removeMessages(1);
		activity.uiHandler.sendEmptyMessage(3);
		activity.finish();
	}
}
