/*
 * Receives the same 500 ms ticks from AppManager's Timer as AudioProgressListener.
 */
package com.ralbedor.util;

/**
 * 本地录音回放的进度（毫秒），在播放线程上报告
 */
public interface AudioPlaybackCallback {

	void onPlaybackProgress(int progressMillis);
}
