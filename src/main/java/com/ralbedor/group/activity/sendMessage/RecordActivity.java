/*
 * Runs a hold-to-record screen. Touches on the audio button and on R.id.button go to
 * RecordTouchListener2, recorder callbacks go to RecordVolumeListener, and UI updates are posted
 * to RecordHandler, all holding this activity. startRecording and stopRecording show or hide the
 * recording panel, run or clear two looping ring animations, and set the recording flag that
 * onPause reads. Once a path exists, openSendAudio passes it with its length to SendAudioActivity
 * and closes this screen. onCreate calls initData first, because it creates the AQuery and the
 * animations that initViews and startRecording use.
 */
package com.ralbedor.group.activity.sendMessage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbedor.activity.BaseActivity;
import com.ralbedor.app.data.AppConfig;
import com.ralbedor.media.mp3.recorder.Mp3Recorder;
import com.ralbedor.media.mp3.recorder.RecorderListener;
import com.ralbedor.member.R;
import com.ralbedor.ui.TitleBar;
import com.ralbedor.util.Logger;
import com.ralbedor.util.StorageUtil;
import com.ralbedor.util.StringUtils;

import java.io.File;

/**
 * 录音页面
 * 
 */
public class RecordActivity extends BaseActivity {

	/**
	 * Log tag passed to Logger when a recording is removed.
	 */
	String tag = getClass().getSimpleName();
	private AQuery viewHolder;
	ImageView audioButton;
	TextView lengthText, pressToSayText, upToStopText;
	Mp3Recorder recorder;
	private Button backButton;
	Handler uiHandler = new RecordHandler(this);
	RecorderListener recorderListener = new RecordVolumeListener(this);
	/** 音频路径 */
	String audioPath;
	/** 录音长度 */
	int recordLength;
	/**
	 * True between startRecording and stopRecording.
	 */
	boolean recording;
	

	/**
	 * 打开录音发送页面
	 */

	final void openSendAudio() {
		// Path and length travel as extras. finish removes this screen, so going back skips it.
		Intent intent = new Intent(this, SendAudioActivity.class);
		intent.putExtra("path", audioPath);
		intent.putExtra("length", recordLength);
		startActivity(intent);
		finish();
	}

	/**
	 * 重置录音提示和计时显示
	 */
	final void resetTimer() {
		pressToSayText.setVisibility(View.VISIBLE);
		upToStopText.setVisibility(View.INVISIBLE);
		// Resets the counter to zero out of 60 and clears the stored length.
		lengthText.setText("00/60");
		recordLength = 0;
	}
	
	/** 第一个背景光圈View */
   private ImageView circleView1;
   /** 第二个背景光圈View */
   private ImageView circleView2;
   /** 光圈放大并渐隐的动画 */
   private AnimationSet pulseAnimation;
   /** 光圈轻微缩放的动画 */
   private AnimationSet fadeAnimation;
   
   
   /**
    * 初始化光圈动画
    */
   private void initAnimations() {
   	pulseAnimation = new AnimationSet(true);
   	// The first ring grows from nothing to 4.4 times its size about its centre over 1400 ms while
   	// fading from 1 to 0.1, repeating without end.
   	ScaleAnimation scalAnimation = new ScaleAnimation(0f, 4.4f, 0f, 4.4f, ScaleAnimation.RELATIVE_TO_SELF,
   			0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
   	scalAnimation.setDuration(1400);
   	scalAnimation.setRepeatCount(Animation.INFINITE);
   	AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.1f);
   	alphaAnimation.setDuration(1400);
   	alphaAnimation.setRepeatCount(Animation.INFINITE);
   	pulseAnimation.addAnimation(scalAnimation);
   	pulseAnimation.addAnimation(alphaAnimation);
   	pulseAnimation.setRepeatMode(Animation.INFINITE);
   	fadeAnimation = new AnimationSet(true);
   	fadeAnimation.setFillEnabled(true);// 使其可以控制填充效果
   	fadeAnimation.setFillBefore(true);
   	fadeAnimation.setFillAfter(true);
   	// The second ring pulses between 0.9 and 1.1 times its size about its centre every 700 ms. The
   	// fill flags hold the scale at the ends instead of snapping back.
   	ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.1f,
   	0.9f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
   	scaleAnimation.setDuration(700);
   	scaleAnimation.setStartOffset(0);
   	scaleAnimation.setRepeatCount(Animation.INFINITE);
   	scaleAnimation.setFillEnabled(true);
   	scaleAnimation.setFillAfter(true);
   	scaleAnimation.setFillBefore(true);
   	fadeAnimation.addAnimation(scaleAnimation);
   	fadeAnimation.setRepeatCount(Animation.INFINITE);
   }
   
	/**
	 * 进入录音状态，开始光圈动画
	 */
	final void startRecording() {
		viewHolder.id(R.id.rl_record_content).visible();
		recording = true;
		circleView1.startAnimation(pulseAnimation);
		circleView2.startAnimation(fadeAnimation);
	}

	/**
	 * 退出录音状态，停止光圈动画
	 */

	final void stopRecording() {
		viewHolder.id(R.id.rl_record_content).gone();
		circleView1.clearAnimation();
		// Cancel and reset let the next startAnimation play from the beginning.
		pulseAnimation.cancel();
		pulseAnimation.reset();
		circleView2.clearAnimation();
		fadeAnimation.cancel();
		fadeAnimation.reset();
		recording = false;

	}

	/**
	 * 删除暂存录音文件，删除以后将audioPath置为空
	 */
	final void deleteRecording() {
		if (audioPath != null) {
			File audioFile = new File(audioPath);
			if (audioFile.exists()) {
				// The file is renamed to a timestamp name in the record directory and both names
				// are then deleted. audioPath is cleared only when the file existed.
				String toPath = StorageUtil.getRecordDir() + "/" + System.currentTimeMillis();
				File toFile = new File(toPath);
				audioFile.renameTo(toFile);
				audioFile.delete();
				toFile.delete();
				Logger.log(tag, audioPath + "删除了");
				audioPath = null;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_message);
		initData();
		initViews();
		bindListeners();
		initEvents();
	}

	@Override
	protected void initData() {
		viewHolder = new AQuery(this);
		initAnimations();
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initViews() {
		audioButton = viewHolder.id(R.id.iv_audio_btn).getImageView();
		circleView1 = viewHolder.id(R.id.iv_circle1).getImageView();
		circleView2 = viewHolder.id(R.id.iv_circle2).getImageView();
		lengthText = viewHolder.id(R.id.tv_audio_length).getTextView();
		pressToSayText = viewHolder.id(R.id.tv_pressed_to_say).getTextView();
		upToStopText = viewHolder.id(R.id.tv_up_to_stop).getTextView();
		TitleBar titleBar = (TitleBar) viewHolder.id(R.id.title_bar).getView();
		String title = "";
		if (!StringUtils.isEmpty(AppConfig.recordTitle)) {
			title = AppConfig.recordTitle;
		} else {
			title = AppConfig.defaultTitle;
		}
		titleBar.setTitle(title);
		backButton = titleBar.getBack();
		viewHolder.id(R.id.rl_record_content).gone();

		// The audio button and this button each get their own listener instance.
		viewHolder.id(R.id.button).getView().setOnTouchListener(new RecordTouchListener2(this));

	}

	@Override
	protected void bindListeners() {
		audioButton.setFocusable(true);
		audioButton.setOnTouchListener(new RecordTouchListener2(this));
		backButton.setOnClickListener(new CancelRecordClickListener(this));
	}

	@Override
	protected void onPause() {

		// Only while recording: pending message 1 is removed, message 2 is sent, and the button's
		// pressed state is cleared.
		if (recording) {
			uiHandler.removeMessages(1);
			uiHandler.sendEmptyMessage(2);
			audioButton.setPressed(false);
		}

		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 99:
			// Request and result code 99 with a non-empty "audio" path are forwarded straight to
			// the send screen. When "length" is missing it defaults to 1.
			if (resultCode == 99 && data != null) {
				String path = data.getStringExtra("audio");
				int length = data.getIntExtra("length", 1);
				if (!TextUtils.isEmpty(path)) {
					audioPath = path;
					recordLength = length;
					openSendAudio();
				}
			}
			break;

		default:
			break;
		}
	}

	
 }
