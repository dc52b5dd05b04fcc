/*
 * Dialog listener that opens a fresh RecordActivity and finishes the send-audio screen, so the
 * user records again instead of coming back here.
 */
package com.ralbedor.group.activity.sendMessage;

import android.content.DialogInterface;
import android.content.Intent;

class RecordRetryListener implements DialogInterface.OnClickListener {
	final SendAudioActivity activity;

	RecordRetryListener(SendAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, RecordActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
