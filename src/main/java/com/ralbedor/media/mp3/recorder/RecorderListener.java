package com.ralbedor.media.mp3.recorder;

/**
 * Mp3Recorder 的通知。onStatus 在 start 的线程上调用，其余在录音线程上调用。
 */
public interface RecorderListener {

	/** 录满 60 秒，录音随即停止 */
	void onTimeLimit(int seconds);

	/** 录音已停止，seconds 为录下的秒数 */
	void onStopped(int seconds);

	/** 每录满一秒报告一次已录的秒数 */
	void onProgress(int seconds);

	/** 状态：1 为开始录音 */
	void onStatus(int status);
}
