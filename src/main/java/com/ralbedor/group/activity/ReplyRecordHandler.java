/*
 * Drives voice replies in ReplyActivity by message code. Code 1 starts a new mp3 recording in the
 * activity's player field, 2 stops it and discards clips that are too short, and 3 cancels and
 * deletes. Codes 9 and 60000 send the reply unless a cancel came first.
 */
package com.ralbedor.group.activity;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import com.ralbedor.activity.WeakActivityHandler;
import com.ralbedor.media.mp3.recorder.Mp3Recorder;
import com.ralbedor.util.Logger;
import com.ralbedor.util.StorageUtil;

class ReplyRecordHandler extends WeakActivityHandler {
	final ReplyActivity activity;
	/**
	 * Set by cancel (3) and cleared by start (1), so a late 9 or 60000 cannot send a cancelled
	 * recording.
	 */
	boolean stopped;
	
	ReplyRecordHandler(ReplyActivity activity, Activity parentActivity){
		super(parentActivity);
		this.activity = activity; 
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.stopped = false;
			activity.recordPath = StorageUtil.getRecordDir() + "/"
					+ System.currentTimeMillis() + ".mp3";
			activity.lastRefreshTime = System.currentTimeMillis();
			activity.player = new Mp3Recorder(activity.recordPath, 8000);
			activity.player.setListener(activity.recordListener);
			activity.player.start();
			break;
		case 2:
			if (activity.player != null) {
				// A stop that arrives while the recorder is already idle is ignored entirely.
				if (!activity.player.isRecording()) {
					break;
				}
				activity.player.stop();
			}
			// lastRefreshTime holds the start time until here, where it becomes the elapsed time.
			// For example, 800 ms with no whole second recorded deletes the file and shows a
			// too-short toast.
			if (activity.lastRefreshTime != 0L) {
				activity.lastRefreshTime = System.currentTimeMillis()
						- activity.lastRefreshTime;
				if (activity.lastRefreshTime <= 1000 && activity.player.recordedSeconds <= 0) {
					try {
						activity.deleteRecordedFile();
					} catch (Exception e) {
						Logger.error(activity.tag, "IO出错了", e);
					} finally {
						// The recorder is stopped again whether or not the delete throws.
						activity.player.stop();
					}
					Toast.makeText(activity.context, "录音时间太短", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case 3:
			this.stopped = true;
			if (activity.player != null)
				activity.player.stop();
			if (activity.recordPath != null)
				activity.deleteRecordedFile();
			break;
		case 9:
		case 60000:
			if (!this.stopped) {
				activity.sendVoiceReply();
			}
			break;
		}
	}

}
