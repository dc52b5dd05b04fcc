package com.ralbedor.group.activity;

import android.media.MediaRecorder;

/**
 * Despite the name this is an error listener. It releases the recorder and marks it unprepared,
 * but leaves the recording flag unchanged.
 */
class RecorderStopListener implements MediaRecorder.OnErrorListener {

	final VideoCameraActivity activity;

	RecorderStopListener(VideoCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		activity.mediaRecorder.stop();
		activity.mediaRecorder.release();
		activity.mediaRecorder = null;
		activity.recorderPrepared = false;
	}

}
