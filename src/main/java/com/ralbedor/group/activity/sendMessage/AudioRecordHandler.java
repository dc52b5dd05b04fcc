/*
 * Runs the recording state machine for SendMessageActivity2, driven by message codes.
 * RecordTouchListener posts 1 to start a new MP3 recorder, 2 to stop it on release and 3 to cancel
 * it. RecordCallback posts 9 or 60000 to switch the UI to the playback state once audio exists.
 * The handler reads and writes the activity's recorder, path, start time and flags, so those
 * fields are shared with the classes that post the messages.
 */
package com.ralbedor.group.activity.sendMessage;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ralbedor.activity.WeakActivityHandler;
import com.ralbedor.media.mp3.recorder.Mp3Recorder;
import com.ralbedor.member.R;
import com.ralbedor.util.Logger;
import com.ralbedor.util.StorageUtil;

/**
 * 录音处理器
 */
class AudioRecordHandler extends WeakActivityHandler {
	/**
	 * Set false by code 1 and true by code 3.
	 */
	boolean cancelled;

	final SendMessageActivity2 activity;

	AudioRecordHandler(SendMessageActivity2 paramSendMessageActivity2,
			Activity paramActivity) {
		super(paramActivity);
		activity = paramSendMessageActivity2;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			return;
		case 1:
			cancelled = false;

			// Each recording gets a new file named by the current milliseconds, so separate
			// presses write separate files.
			activity.audioPath = (StorageUtil
					.getRecordDir()
					+ "/"
					+ System.currentTimeMillis() + ".mp3");
			activity.startTime = System.currentTimeMillis();
			activity.audioRecorder = new Mp3Recorder(
					activity.audioPath, 8000);
			// The listener is attached before start() so RecordCallback is in place when recording
			// begins.
			activity.audioRecorder.setListener(activity.recorderListener);
			activity.audioRecorder.start();
			break;
		case 60000:
		// Reached once the recorder has finished with data. recording = true here marks a clip as
		// ready, which lets PlayClickListener play it and makes RecordTouchListener ignore further
		// touches.
		case 9:
			activity.busy = false;
			activity.audioStateIcon.setBackgroundResource(R.drawable.bg_send_message_audio_play);
			activity.deleteAudioText.setVisibility(View.VISIBLE);
			activity.recording = true;
			break;
		case 2:
			if (activity.audioRecorder != null) {
				// A recorder that has already stopped, such as after the time-limit path, leaves
				// case 2 at once, so the too-short check is skipped.
				if (!activity.audioRecorder.isRecording()) {
					break;
				}
				activity.audioRecorder.stop();
			}
			if (activity.startTime != 0L) {
				// startTime is reused to hold the elapsed time: a press at t released at t+800
				// leaves 800.
				activity.startTime = (System.currentTimeMillis() - activity.startTime);
				// A clip is discarded only when the press lasted at most one second and no bytes
				// were written; 800 ms with data written is kept.
				if (activity.startTime <= 1000L
						&& activity.audioRecorder.bytesWritten <= 0) {
					try {
						activity.deleteTempAudio();
					} catch (Exception localException) {
						Logger.error(
								activity.tag, "IO出错了", localException);
					} finally {
						activity.audioRecorder.stop();
					}
					activity.recording = false;
					activity.audioStateIcon.setBackgroundResource(R.drawable.bg_send_message_audio_record);
					activity.progressBar.reset();
					Toast.makeText(activity.context, "录音时间太短", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case 3:
			cancelled = true;
			activity.recording = false;
			if (activity.audioRecorder != null) {
				activity.audioRecorder.stop();
			}
			// When a path is already set, the icon and progress bar are left as they are.
			if (activity.audioPath == null) {
				activity.recording = false;
				activity.audioStateIcon.setBackgroundResource(R.drawable.bg_send_message_audio_record);
				activity.progressBar.reset();
			}
		}
	}
}
