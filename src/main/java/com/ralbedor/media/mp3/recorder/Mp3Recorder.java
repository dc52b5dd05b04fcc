/*
 * Stand-in for the MP3 recorder: it records through AudioRecord (16-bit mono PCM at the given
 * sample rate) but no served package encodes MP3, so the file holds the recorded PCM samples as
 * they came, unencoded, under the name the caller gives.
 */
package com.ralbedor.media.mp3.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ralbedor.util.Logger;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音到文件，最长 60 秒；进度、到时和停止由 RecorderListener 得知
 */
public class Mp3Recorder {

	private static final int MAX_SECONDS = 60;

	private final String path;
	private final int sampleRate;
	private RecorderListener listener;
	private AudioRecord audioRecord;
	private volatile boolean recording;

	/** 已录的整秒数 */
	public int recordedSeconds;
	/** 已写入文件的字节数 */
	public long bytesWritten;

	public Mp3Recorder(String path, int sampleRate) {
		this.path = path;
		this.sampleRate = sampleRate;
	}

	public void setListener(RecorderListener listener) {
		this.listener = listener;
	}

	public boolean isRecording() {
		return recording;
	}

	public void start() {
		if (recording) {
			return;
		}
		int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (bufferSize <= 0) {
			bufferSize = sampleRate * 2;
		}
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		audioRecord.startRecording();
		recording = true;
		recordedSeconds = 0;
		bytesWritten = 0;
		final byte[] buffer = new byte[bufferSize];
		new Thread("Mp3Recorder") {
			@Override
			public void run() {
				record(buffer);
			}
		}.start();
		if (listener != null) {
			listener.onStatus(1);
		}
	}

	private void record(byte[] buffer) {
		long bytesPerSecond = sampleRate * 2L;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			while (recording) {
				int n = audioRecord.read(buffer, 0, buffer.length);
				if (n <= 0) {
					continue;
				}
				out.write(buffer, 0, n);
				bytesWritten += n;
				int seconds = (int) (bytesWritten / bytesPerSecond);
				if (seconds > recordedSeconds) {
					recordedSeconds = seconds;
					if (listener != null) {
						listener.onProgress(seconds);
					}
					if (seconds >= MAX_SECONDS) {
						if (listener != null) {
							listener.onTimeLimit(seconds);
						}
						recording = false;
					}
				}
			}
		} catch (IOException e) {
			Logger.error("Mp3Recorder", "录音写入失败", e);
			recording = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			audioRecord.stop();
			audioRecord.release();
		}
		if (listener != null) {
			listener.onStopped(recordedSeconds);
		}
	}

	/** 停止录音（录音线程收尾后调用 onStopped） */
	public void stop() {
		recording = false;
	}

	public void release() {
		stop();
	}
}
