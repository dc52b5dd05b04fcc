/*
 * Plays the recorded clip on click, but only once recording is true, which AudioRecordHandler sets
 * when a clip is ready. One PlaybackCallback is created lazily, reused, and registered with
 * AppManager before each play.
 */
package com.ralbedor.group.activity.sendMessage;

import android.view.View;

import com.ralbedor.util.AppManager;

/**
 * 播放音频的事件监听类
 */
class PlayClickListener implements View.OnClickListener {
	final SendMessageActivity2 activity;

	PlayClickListener(SendMessageActivity2 paramSendMessageActivity2) {
		activity = paramSendMessageActivity2;
	}

	@Override
	public void onClick(View view) {
		if (activity.recording) {
			if (activity.mediaHelper == null) {
				activity.mediaHelper = new PlaybackCallback(this);
			}
			AppManager.getInstance().setCallback(activity.mediaHelper);
			AppManager.getInstance().play(
					activity.mediaHelper, activity.audioPath);
		}
	}
}
