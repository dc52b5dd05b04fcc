/*
 * Recorder listener that feeds elapsed time to the recording screen and opens the send screen when
 * the time limit is reached.
 */
package com.ralbedor.group.activity.sendMessage;

import com.ralbedor.media.mp3.recorder.RecorderListener;
import com.ralbedor.util.Logger;

class RecordVolumeListener implements RecorderListener {
	final RecordActivity activity;
	String volumeText;

	RecordVolumeListener(RecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeLimit(int volume) {
		activity.openSendAudio();
	}

	@Override
	public void onStatus(int length) {

	}

	@Override
	public void onStopped(int length) {

	}

	@Override
	public void onProgress(int volume) {
		activity.recordLength = volume;
		// The value is stored as recordLength and padded to two digits, so 7 shows 07/60 and 12
		// shows 12/60.
		if (volume >= 10) {
			volumeText = volume + "/60";
		} else {
			volumeText = "0" + volume + "/60";
		}
		activity.runOnUiThread(new RecordTimeUpdater(this));

		Logger.log("volume", "" + volume);
	}
}
