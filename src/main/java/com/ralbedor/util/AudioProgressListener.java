/*
 * Called from AppManager's Timer every 500 ms while a player exists.
 */
package com.ralbedor.util;

/**
 * 播放进度（毫秒），在播放线程上报告
 */
public interface AudioProgressListener {

	void onProgress(int progress);
}
