/*
 * Records mono 16-bit PCM from the microphone and encodes it into an MP3 file at path on a
 * background thread, stopping on stop() or after MAX_SECONDS. start opens the AudioRecord, sets
 * the recording flag and launches a thread running record. That thread reads PCM, converts it,
 * encodes it through the encoder built by openEncoder and appends the frames via write. The
 * volatile recording flag is shared between callers and that thread: clearing it ends the loop,
 * after which the encoder is flushed, the file closed, the microphone released and onStopped
 * reported.
 */
package com.ralbedor.media.mp3.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ralbedor.util.Logger;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音并编码为 MP3 写入文件，最长 60 秒；进度、到时和停止由 RecorderListener 得知
 */
public class Mp3Recorder {

	/**
	 * Upper limit on recorded length; reaching it fires onTimeLimit and ends the recording loop.
	 */
	private static final int MAX_SECONDS = 60;

	private final String path;
	private final int sampleRate;
	private RecorderListener listener;
	private AudioRecord audioRecord;
	/**
	 * Read by the recording thread on every pass and cleared from other threads by stop, hence
	 * volatile.
	 */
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
		// A second start while recording is ignored, so no second thread or AudioRecord is opened.
		if (recording) {
			return;
		}
		int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// getMinBufferSize returns a negative error code for unsupported parameters; the fallback
		// is one second of audio, e.g. 16000 Hz gives 32000 bytes.
		if (bufferSize <= 0) {
			bufferSize = sampleRate * 2;
		}
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		audioRecord.startRecording();
		// Set before the thread starts so its while loop does not exit on its first check.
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

	/** jump3r's LAME encoder, its modules wired as its own LameEncoder does, set for mono PCM at sampleRate. */
	private LameGlobalFlags openEncoder(Lame lame) throws IOException {
		GainAnalysis ga = new GainAnalysis();
		BitStream bs = new BitStream();
		Presets p = new Presets();
		QuantizePVT qupvt = new QuantizePVT();
		Quantize qu = new Quantize();
		VBRTag vbr = new VBRTag();
		Version ver = new Version();
		ID3Tag id3 = new ID3Tag();
		Reservoir rv = new Reservoir();
		Takehiro tak = new Takehiro();
		MPGLib mpg = new MPGLib();
		Interface intf = new Interface();
		Common common = new Common();
		lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
		bs.setModules(ga, mpg, ver, vbr);
		id3.setModules(bs, ver);
		p.setModules(lame);
		qu.setModules(bs, rv, qupvt, tak);
		qupvt.setModules(tak, rv, lame.enc.psy);
		rv.setModules(bs);
		tak.setModules(qupvt);
		vbr.setModules(lame, bs, ver);
		mpg.setModules(intf, common);
		intf.setModules(vbr, common);
		// lame_init_params checks these flags; a negative result throws here, before the output
		// file is created.
		LameGlobalFlags gf = lame.lame_init();
		gf.num_channels = 1;
		gf.in_samplerate = sampleRate;
		gf.mode = MPEGMode.MONO;
		// No ID3 tag is added to the output on its own.
		gf.write_id3tag_automatic = false;
		if (lame.lame_init_params(gf) < 0) {
			throw new IOException("MP3 encoder: unsupported sample rate " + sampleRate);
		}
		return gf;
	}

	private void record(byte[] buffer) {
		// Mono 16-bit PCM takes two bytes per sample, so 44100 Hz gives 88200 bytes a second.
		long bytesPerSecond = sampleRate * 2L;
		long pcmBytes = 0;
		int[] samples = new int[buffer.length / 2];
		// Output buffer sized to the worst case LAME may return for samples.length input samples,
		// plus its fixed margin.
		byte[] mp3 = new byte[(int) (1.25 * samples.length) + 7200];
		Lame lame = new Lame();
		LameGlobalFlags gf = null;
		FileOutputStream out = null;
		try {
			gf = openEncoder(lame);
			out = new FileOutputStream(path);
			while (recording) {
				int n = audioRecord.read(buffer, 0, buffer.length) / 2;
				// A read that returns nothing or an error code is skipped, and the loop reads
				// again.
				if (n <= 0) {
					continue;
				}
				// AudioRecord gives 16-bit little-endian samples; the encoder takes them as full-scale ints
				for (int i = 0; i < n; i++) {
					// Example: bytes 0x34, 0x12 give 0x1234, shifted to 0x12340000; the unmasked
					// high byte keeps the sign, so 0x00, 0xFF give -256 and then 0xFF000000.
					samples[i] = (buffer[2 * i] & 0xff | buffer[2 * i + 1] << 8) << 16;
				}
				// The same array goes in as both channels because the encoder is set to one
				// channel; a negative result makes write throw.
				write(out, mp3, lame.lame_encode_buffer_int(gf, samples, samples, n, mp3, 0, mp3.length));
				pcmBytes += n * 2;
				// Whole seconds so far: after 176400 bytes at 44100 Hz this is 2. A read that
				// spans a second boundary reports only the new total, once.
				int seconds = (int) (pcmBytes / bytesPerSecond);
				if (seconds > recordedSeconds) {
					recordedSeconds = seconds;
					if (listener != null) {
						listener.onProgress(seconds);
					}
					// Clearing the flag here ends the loop after this pass, so the flush and
					// onStopped still run.
					if (seconds >= MAX_SECONDS) {
						if (listener != null) {
							listener.onTimeLimit(seconds);
						}
						recording = false;
					}
				}
			}
			// Writes out the frames the encoder still holds once the loop has ended.
			write(out, mp3, lame.lame_encode_flush(gf, mp3, 0, mp3.length));
		} catch (IOException e) {
			// Any encoder or file error ends recording; the finally block still frees the
			// microphone and onStopped still fires.
			Logger.error("Mp3Recorder", "录音写入失败", e);
			recording = false;
		} finally {
			if (gf != null) {
				lame.lame_close(gf);
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Runs on every exit path, including when openEncoder fails before the file is opened.
			audioRecord.stop();
			audioRecord.release();
		}
		if (listener != null) {
			listener.onStopped(recordedSeconds);
		}
	}

	private void write(FileOutputStream out, byte[] mp3, int n) throws IOException {
		// The encoder reports failures as negative counts; an IOException sends them to record's
		// catch.
		if (n < 0) {
			throw new IOException("MP3 encoder error " + n);
		}
		out.write(mp3, 0, n);
		bytesWritten += n;
	}

	/** 停止录音（录音线程收尾后调用 onStopped） */
	public void stop() {
		// Only clears the flag; the recording thread finishes its current read, flushes and closes
		// the file, then calls onStopped.
		recording = false;
	}

	public void release() {
		stop();
	}
}
