/*
 * Recorder callback for private message voice clips. A clip that stops, by release or by hitting
 * the time limit, is handed to messageHandler as message 0 with its length in pendingCount.
 * Canceled clips and clips under 1 are not sent.
 */
package com.ralbedor.group.activity;

import com.ralbedor.media.mp3.recorder.RecorderListener;

/**
 * 私信录音的回调：录音结束（松手或到 60 秒）后把录音交给 messageHandler 发送；
 * 取消的或不到 1 秒的录音不发送。
 */
class RecordCallback implements RecorderListener {
	final PrivateMessageActivity activity;
	/** 到时自动停止后，随后的停止回调忽略一次 */
	boolean stopping;

	RecordCallback(PrivateMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeLimit(int t) {
		// The recorder is stopped here, and the stopping flag makes the onStopped that follows
		// return at once, so a time-limited clip is sent only once.
		activity.recorder.stop();
		stopping = true;
		activity.pendingCount = t;
		activity.messageHandler.sendEmptyMessage(0);
	}

	@Override
	public void onStopped(int t) {
		if (stopping) {
			stopping = false;
			return;
		}
		if (activity.recordCanceled) {
			return;
		}
		// A clip shorter than 1 has its file deleted instead of being sent.
		if (t < 1) {
			activity.deleteRecordFile();
			return;
		}
		// pendingCount carries the clip length for messageHandler to read when it handles message
		// 0.
		activity.pendingCount = t;
		activity.messageHandler.sendEmptyMessage(0);
	}

	@Override
	public void onProgress(int t) {
	}

	@Override
	public void onStatus(int t) {
	}
}
