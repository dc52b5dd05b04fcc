package com.ralbedor.util;

/**
 * 一段音频的播放界面：AppManager 开始播放时调用 onPlay，停止或播完时调用 onStop；
 * 状态 1 为正在播放，0 为停止
 */
public interface AudioPlayback {

	void onPlay();

	void onStop();

	/**
	 * AppManager calls this just before onPlay or onStop.
	 */
	void setState(int state);

	int getState();
}
