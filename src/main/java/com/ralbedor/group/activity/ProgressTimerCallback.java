/*
 * Recording timer callback: each tick updates the progress bar and time label, and onStarted,
 * which RecordTimer calls from stop, moves focus to the stop button and stops recording.
 */
package com.ralbedor.group.activity;

class ProgressTimerCallback implements TimerCallback {

	final VideoCameraActivity activity;

	ProgressTimerCallback(VideoCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStarted(RecordTimer timer) {
		activity.stopButton.requestFocus();
		activity.stopRecording();
	}

	@Override
	public void onTick(RecordTimer timer) {
		activity.timeBar.setProgress(timer.getElapsed());
		activity.timeText.setText(timer.formatTime());
	}

}
