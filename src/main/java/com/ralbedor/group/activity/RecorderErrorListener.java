package com.ralbedor.group.activity;

import android.media.MediaRecorder;
import android.widget.Toast;

/**
 * On a recorder error this releases the recorder and clears the recording flag so the record
 * button works again.
 */
class RecorderErrorListener implements MediaRecorder.OnErrorListener {

	final VideoCameraActivity activity;

	RecorderErrorListener(VideoCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// Calling stop() after an error may itself throw, so it is guarded to keep the cleanup below.
		try {
			activity.mediaRecorder.stop();
		} catch (RuntimeException e) {
			// the recorder is already in an error state; continue with release
		}
		activity.mediaRecorder.release();
		activity.mediaRecorder = null;
		activity.recording = false;
		Toast.makeText(activity, "录制出错", Toast.LENGTH_SHORT).show();
	}

}
