/*
 * Runs the voice-recording steps for RecordVoiceActivity by message code. Code 1 starts a new mp3
 * recording, 2 stops it and drops clips under a second, and 3 cancels and deletes. Codes 9, 60000
 * and 930 update the time and progress, while 8709 and 8710 report the outcome of
 * SendVoiceMessageThread.
 */
package com.ralbedor.group.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralbedor.media.mp3.recorder.Mp3Recorder;
import com.ralbedor.model.UserProfile;
import com.ralbedor.util.StorageUtil;
import com.ralbedor.util.ToastHelper;

class RecordVoiceHandler extends Handler {
	final RecordVoiceActivity activity;
	
	RecordVoiceHandler(RecordVoiceActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.showRecordingPanel();
			// Each recording gets a new file named by the current milliseconds. recordDuration
			// holds the start time until case 2 turns it into an elapsed time.
			activity.recordPath = StorageUtil.getRecordDir() + "/"
					+ System.currentTimeMillis() + ".mp3";// 录去地址
			activity.recordDuration = System.currentTimeMillis();
			activity.recorder = new Mp3Recorder(activity.recordPath, 8000);
			activity.recorder.setListener(activity.recordCallback);
			activity.recorder.start();
			activity.progressBar.setProgress(0.0F);
			activity.recordingActive = true;
			activity.soundLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			if (activity.recorder != null)
				activity.recorder.stop();
			// Elapsed time is measured only while isRecording is false. For example, a start at
			// 5000 ms and a stop at 5600 ms give 600, so with no whole second recorded the file is
			// deleted.
			if (!activity.isRecording) {
				activity.recordDuration = System.currentTimeMillis()
						- activity.recordDuration;
				activity.soundLayout.setVisibility(View.GONE);
				if (activity.recorder != null) {
					if (activity.recordDuration < 1000 && activity.recorder.recordedSeconds < 1) {
						activity.deleteRecordFile();
					}
				} else if (activity.recordDuration < 1000) {
					activity.deleteRecordFile();
				}
			}
			break;
		case 3:
			if (activity.recorder != null)
				activity.recorder.stop();
			// The path is cleared before deleteRecordFile runs, so a cancelled clip cannot be
			// sent.
			activity.recordPath = null;
			activity.deleteRecordFile();
			activity.hideRecordingPanel();
			break;
		case 9:
			// Code 9 comes from RecorderCallback.onStopped, and only for recordings of at least
			// one second.
			activity.showRecordTime(activity.recordLength);
			break;
		case 60000:// 60s结束录音
			activity.showRecordTime(activity.recordLength);
			int r = msg.arg1;
			activity.soundLayout.setVisibility(View.GONE);
			break;
		case 8709:
			activity.dismissProgressDialog();
			ToastHelper.getInstance().show(activity, "发送消息失败");
			break;
		case 930:
			// This value comes from RecorderCallback.onProgress: the elapsed seconds divided by
			// 60.
			float n = (Float) msg.obj;
			activity.progressBar.setProgress(n);
			break;
		case 8707:
           	 ToastHelper.getInstance().show(activity, "您发送的图片可能过大或多。您可以试着继续发送或者重新选择图片");
		break;
		case 8710:
			activity.dismissProgressDialog();
			// On success, obj carries the UserProfile built by the send thread and the data bundle
			// carries the contribution points.
			UserProfile member = (UserProfile) msg.obj;
			Bundle data=msg.getData();
			int point = data.getInt("point");
			activity.openGroupIndex(member,point);
			break;
		}
		super.handleMessage(msg);
	}
}
