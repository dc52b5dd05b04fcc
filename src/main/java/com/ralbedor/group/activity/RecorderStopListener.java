/*
 * Recorder error handler that tries to stop the recorder, releases it, nulls the activity's
 * reference and clears recorderPrepared; activity.mediaRecorder must still be set when it runs,
 * and the recording flag is left unchanged.
 */
package com.ralbedor.group.activity;

import android.media.MediaRecorder;

class RecorderStopListener implements MediaRecorder.OnErrorListener {

	final VideoCameraActivity activity;

	RecorderStopListener(VideoCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		try {
			activity.mediaRecorder.stop();
		} catch (RuntimeException e) {
			// stop may fail after a recorder error; release below regardless
		}
		activity.mediaRecorder.release();
		activity.mediaRecorder = null;
		activity.recorderPrepared = false;
	}

}
