/*
 * Handles the picture action sheet for RecordVoiceActivity. It starts the camera or gallery screen
 * tagged with that activity's name, and resumes the activity's flipper on cancel.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.view.View;

import com.ralbedor.ui.FourButtonActionListener;

/**
 * 拍照 / 相册 选项：拍照转到 MiddleActivity，相册转到 SelectPictureActivity，带上已选的图片。
 */
class ActionSheetItemListener implements FourButtonActionListener {
	final RecordVoiceActivity activity;

	ActionSheetItemListener(RecordVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButton1Click(View view) {
		Intent intent = new Intent(activity, MiddleActivity.class);
		intent.putExtra("activityname", "RecordVoiceActivity");
		activity.startActivity(intent);
	}

	@Override
	public void onButton2Click(View view) {
		Intent intent = new Intent(activity, SelectPictureActivity.class);
		intent.putExtra("activityname", "RecordVoiceActivity");
		// Sends the activity's current picture URIs and count along, so the picker receives what
		// is already selected.
		intent.putExtra("MANDALAGALLERYACTIVITYRULS", activity.selectedPicUris);
		intent.putExtra("MANDALAGALLERYACTIVITYRSELECTEDCOUNT", activity.picCount);
		activity.startActivity(intent);
	}

	/**
	 * The third button has no action here.
	 */
	@Override
	public void onButton3Click(View view) {
	}

	@Override
	public void onCancel(View view) {
		// 选图时停止的轮播在取消后恢复
		if (activity.picCount > 1) {
			activity.flipper.startFlipping();
		}
	}
}
