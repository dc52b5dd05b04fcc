/*
 * Formats a playback position as mm:ss for the audio length text, covering up to one minute.
 */
package com.ralbedor.group.activity.sendMessage;

class ProgressTextUpdater implements Runnable {
	final PlaybackProgressCallback owner;
	final int progressMillis;

	ProgressTextUpdater(PlaybackProgressCallback owner, int progressMillis) {
		this.owner = owner;
		this.progressMillis = progressMillis;
	}

	@Override
	public void run() {
		String progress = "";
		// Whole seconds: 4500 gives 00:04, 23000 gives 00:23, 60000 gives 01:00, and 61000 falls
		// to the last branch, giving 00:00.
		int seconds = (progressMillis == 0) ? 0 : (progressMillis / 1000);

		if (seconds < 10) {
			progress = "00:0" + seconds;
		} else if (seconds < 60) {
			progress = "00:" + seconds;
		} else if (seconds == 60) {
			progress = "01:00";
		} else {
			progress = "00:00";
		}
		owner.activity.audioLengthText.setText(progress);
	}
}
