/*
 * Handler that closes the camera screen when message 12 arrives, returning the output file path
 * and the recorded seconds as an OK result; other messages are ignored.
 */
package com.ralbedor.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class RecordResultHandler extends Handler {

	final VideoCameraActivity activity;

	RecordResultHandler(VideoCameraActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 12:
			activity.dismissDialog();
			Intent intent = new Intent();
			intent.putExtra("filename", activity.outputPath);
			// When no timer exists, the time extra is left out, so the receiving screen must cope
			// with its absence.
			if (activity.timer != null) {
				intent.putExtra("time", activity.timer.getElapsed());
			}
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			break;
		default:
			break;
		}
	}

}
