/*
 * Runs the private-message recorder as a small state machine driven by message codes, keeping the
 * activity's record flags in step with each step. Code 1 creates and starts a new recorder, code 2
 * stops it if it is recording, and code 3 stops it and deletes the file. The record callback is
 * attached to each recorder created here.
 */
package com.ralbedor.group.activity;

import android.os.Handler;
import android.os.Message;

import com.ralbedor.media.mp3.recorder.Mp3Recorder;
import com.ralbedor.util.StorageUtil;

/**
 * 私信录音：1 开始录音，2 结束（由 RecordCallback 发送），3 取消并删除录音文件。
 */
class VoiceHandler extends Handler {
	final PrivateMessageActivity activity;
	final RecordCallback callback;

	VoiceHandler(PrivateMessageActivity activity, RecordCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Clears any earlier cancel flag before recording starts.
		case 1:
			activity.recordCanceled = false;
			activity.recordStarted = true;
			activity.speakPanelShown = true;
			// The millisecond timestamp gives each recording its own file name in the record
			// directory.
			activity.recordPath = StorageUtil.getRecordDir() + "/"
					+ System.currentTimeMillis() + ".mp3";
			// A new recorder is created for every recording, and 8000 is passed to it as given.
			activity.recorder = new Mp3Recorder(activity.recordPath, 8000);
			activity.recorder.setListener(callback);
			activity.recorder.start();
			break;
		case 2:
			activity.recordStarted = false;
			activity.speakPanelShown = false;
			// Stops only if recording is actually in progress, so a stop message arriving after
			// the recorder ended does nothing.
			if (activity.isRecording()) {
				activity.recorder.stop();
			}
			break;
		// Sets the cancel flag first, so code reacting to the stop can tell that this recording is
		// being discarded.
		case 3:
			activity.recordCanceled = true;
			activity.recordStarted = false;
			activity.speakPanelShown = false;
			// Checks for null instead of isRecording, so any recorder that exists is stopped
			// before its file is deleted.
			if (activity.recorder != null) {
				activity.recorder.stop();
			}
			activity.deleteRecordFile();
			break;
		}
	}
}
