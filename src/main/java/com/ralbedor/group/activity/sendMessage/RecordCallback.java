/*
 * Receives Mp3Recorder events for SendMessageActivity2 and turns them into recordHandler messages.
 * A time-limit stop posts 60000 and sets stopping, so the next onStopped call only clears that
 * flag instead of acting again.
 */
package com.ralbedor.group.activity.sendMessage;

import android.os.Message;

import com.ralbedor.media.mp3.recorder.RecorderListener;

/**
 * 录音完毕的回调接口
 */
class RecordCallback implements RecorderListener {
	boolean stopping;

	final SendMessageActivity2 activity;

	RecordCallback(SendMessageActivity2 paramSendMessageActivity2) {
		activity = paramSendMessageActivity2;
		stopping = false;
	}

	@Override
	public void onTimeLimit(int paramInt) {
		activity.audioRecorder.stop();
		Message localMessage = new Message();
		// The recorder's reported length is kept as the clip duration.
		activity.recordDuration = paramInt;
		localMessage.what = 60000;
		activity.recordHandler.sendMessage(localMessage);
		stopping = true;
	}

	@Override
	public void onStopped(int paramInt) {
		if (stopping) {
			stopping = false;
		} else {
			activity.recordDuration = paramInt;
			// When audioReady is false, a stop with no bytes written deletes the file, while one
			// with data posts 9 so the handler enables playback.
			if (!activity.audioReady) {
				// 如果音频文件没有字节的话直接删除文件
				if (activity.audioRecorder.bytesWritten <= 0) {
					activity.deleteTempAudio();
				} else {
					activity.recordHandler.sendEmptyMessage(9);
				}
			}
		}
	}

	@Override
	public void onProgress(int paramInt) {
	}

	@Override
	public void onStatus(int paramInt) {
		// Volume is shown at a fixed 1.0 and is not updated after a time-limit stop.
		if (!stopping)
			activity.progressBar.setVolume(1.0F);
	}
}
