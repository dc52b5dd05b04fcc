package com.ralbedor.group.ui;

/**
 * @Description Audio播放/暂停Button监听器
 *
 */
public interface PlayAudioBtnListener {
	// 通知UI状态为“播放”
	public void onPlay(PlayAudioBtn btn);

	// 通知UI状态为“暂停”
	public void onPause(PlayAudioBtn btn);

	// 通知UI状态为“停止”
	public void onStop(PlayAudioBtn btn);
}
