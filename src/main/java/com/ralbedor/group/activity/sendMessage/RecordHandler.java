/*
 * Drives the recorder from three message codes on the handler's looper. Code 1 starts a new MP3
 * recording in the record directory. Code 2 stops it and either opens the send screen or reports
 * that the take is too short. Code 3 stops it and deletes the file. RecordTouchListener2 and
 * CancelRecordClickListener post these codes.
 */
package com.ralbedor.group.activity.sendMessage;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralbedor.media.mp3.recorder.Mp3Recorder;
import com.ralbedor.util.Logger;
import com.ralbedor.util.StorageUtil;
import com.ralbedor.util.StringUtils;

class RecordHandler extends Handler {
	final RecordActivity activity;

	RecordHandler(RecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				if (!this.activity.recording) {
					activity.startRecording();
					// The file name is the current time in milliseconds, so each take gets a new
					// file.
					activity.audioPath = StorageUtil.getRecordDir() + "/" + System.currentTimeMillis()
							+ ".mp3";
					activity.recorder = new Mp3Recorder(activity.audioPath,
							8000);
					activity.recorder.setListener(activity.recorderListener);
					activity.recorder.start();
				} else {
					Logger.log(activity.tag, "录音错误");
				}
				break;
			case 2:
				activity.stopRecording();
				if (activity.recorder != null) {
					activity.recorder.stop();
				}
				// recordLength comes from RecordVolumeListener.onProgress; at 0 the take is
				// treated as too short (录音时间太短).
				if (activity.recordLength > 0) {
					activity.openSendAudio();
				} else {
					Toast.makeText(activity.app, "录音时间太短", Toast.LENGTH_SHORT).show();
					activity.resetTimer();
				}
				// The media scan broadcast is sent even for a too-short take, as long as a path
				// was set.
				if (!StringUtils.isEmpty(activity.audioPath)) {
					activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
							.parse("file://" + activity.audioPath)));
				}
				break;
			case 3:
				if (activity.recorder != null) {
					activity.recorder.stop();
				}
				activity.deleteRecording();
				activity.stopRecording();
				activity.resetTimer();
				break;
		}
	}
}
