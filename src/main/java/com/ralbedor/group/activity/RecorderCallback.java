/*
 * Feeds recorder events back to RecordVoiceActivity. A time limit or a stop stores the length and
 * clears recordingActive, and progress becomes a fraction posted to RecordVoiceHandler.
 */
package com.ralbedor.group.activity;

import android.os.Message;

import com.ralbedor.media.mp3.recorder.RecorderListener;

class RecorderCallback implements RecorderListener {
	final RecordVoiceActivity activity;

	RecorderCallback(RecordVoiceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTimeLimit(int t) {
		// At the limit, the recorder is stopped here and code 60000 asks the handler to show the
		// time.
		activity.recorder.stop();
		activity.recordLength = t;
		Message msg = new Message();
		msg.what = 60000;
		msg.arg1 = t;
		activity.recordingActive = false;
		activity.recordHandler.sendMessage(msg);
	}
	
	@Override
	public void onStopped(int t) {
		activity.recordLength = t;
		activity.recordingActive = false;
		// A stop with under one recorded second clears the path and deletes the file; otherwise
		// code 9 shows the recorded time.
		if (!activity.isRecording) {
			if (activity.recorder.recordedSeconds<1) {
				activity.recordPath = null;
				activity.deleteRecordFile();
			} else {
				activity.recordHandler.sendEmptyMessage(9);
			}
		}
	}
	
	@Override
	public void onProgress(int t) {
		Message message = new Message();
		message.what = 930;
		// For example, 15 seconds gives 0.25 of the 60-second bar.
		message.obj = (float) t / 60.0F;
		activity.recordHandler.sendMessage(message);
		System.out.println(t+ "ssssssssssssssssssssssssssssssssssssssssssssss");
	}

	@Override
	public void onStatus(int t) {
	}
}
