/*
 * Ties the camera screen's recorder to the life of the preview surface: creating the surface sets
 * up the recorder, and destroying it releases the camera, resets recording and clears pending.
 */
package com.ralbedor.group.activity;

import android.view.SurfaceHolder;

import com.ralbedor.util.Logger;

class SurfaceCallback implements SurfaceHolder.Callback {

	final VideoCameraActivity activity;

	SurfaceCallback(VideoCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Size or format changes are only logged, so they do not rebuild the recorder.
		Logger.debug("VideoCameraActivity", "surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.debug("VideoCameraActivity", "surfaceCreated");
		activity.initRecorder();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		activity.releaseCamera();
		activity.resetRecording();
		activity.pending = false;
		Logger.debug("VideoCameraActivity", "addCallback");
	}

}
