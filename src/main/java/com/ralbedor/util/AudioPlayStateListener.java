/*
 * Called only for http urls; onLoadingFinished runs on the download thread.
 */
package com.ralbedor.util;

/**
 * 网络音频的下载：开始下载和下载完（开始播放前）时通知
 */
public interface AudioPlayStateListener {

	void onLoadingStarted();

	void onLoadingFinished();
}
