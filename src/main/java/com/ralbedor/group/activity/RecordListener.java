/*
 * Recorder callback for voice replies. At the time limit it stops the player and sends 60000. A
 * normal stop sends 9 for clips of at least 1. The clip length goes in replyIndex.
 */
package com.ralbedor.group.activity;

import com.ralbedor.media.mp3.recorder.RecorderListener;

/**
 * 语音回复录音的回调：到 60 秒时停止并发消息 60000，松手停止后发消息 9，由 recordHandler 发送回复；
 * 录音长度记在 replyIndex 里作为时长发送。
 */
class RecordListener implements RecorderListener {
	final ReplyActivity activity;
	/** 到时自动停止后，随后的停止回调忽略一次 */
	boolean stopping;

	RecordListener(ReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeLimit(int t) {
		// The stopping flag makes the onStopped that follows be skipped once, so a time-limited
		// clip is not sent again as message 9.
		activity.player.stop();
		stopping = true;
		activity.replyIndex = t;
		activity.recordHandler.sendEmptyMessage(60000);
	}

	@Override
	public void onStopped(int t) {
		if (stopping) {
			stopping = false;
			return;
		}
		// replyIndex is updated even for clips under 1; only the send message is skipped for them.
		activity.replyIndex = t;
		// 不到 1 秒的录音已由 recordHandler 删除
		if (t >= 1) {
			activity.recordHandler.sendEmptyMessage(9);
		}
	}

	@Override
	public void onProgress(int t) {
	}

	@Override
	public void onStatus(int t) {
	}
}
