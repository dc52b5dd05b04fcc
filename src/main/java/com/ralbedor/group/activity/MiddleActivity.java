/*
 * Camera relay page. It starts the camera to write into a new file. On a successful shot it
 * forwards that path as CAPTUREIMAGEURI, either straight to SettingMyCardActivity or to
 * MiddlePictureActivity with the caller's "activityname" passed on as "fromWhere2". The path
 * survives recreation through the saved instance state.
 */
package com.ralbedor.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ralbedor.util.StorageUtil;

import java.io.File;

/**
 * 拍照的中转页：打开相机，拍好后把图片路径（CAPTUREIMAGEURI）交给预览页 MiddlePictureActivity，
 * 由它回到调用者（activityname）；名片页直接回到 SettingMyCardActivity。
 */
public class MiddleActivity extends Activity {
	String activityName;
	String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityName = getIntent().getStringExtra("activityname");
		// On recreation the camera is not started again; only the saved path is restored so the
		// pending result still points at the right file.
		if (savedInstanceState != null) {
			imagePath = savedInstanceState.getString("imagePath");
			return;
		}
		// The file is named by the current time in milliseconds, as <millis>.jpg in the image
		// directory.
		imagePath = StorageUtil.getImageDir() + "/" + System.currentTimeMillis() + ".jpg";
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
		startActivityForResult(camera, 1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without this the path would be lost if the page is recreated while the camera is open.
		outState.putString("imagePath", imagePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra("CAPTUREIMAGEURI", imagePath);
			if ("SettingMyCardActivity".equals(activityName)) {
				intent.setClass(this, SettingMyCardActivity.class);
			} else {
				intent.setClass(this, MiddlePictureActivity.class);
				intent.putExtra("activityname", "MiddleActivity");
				intent.putExtra("fromWhere2", activityName);
			}
			startActivity(intent);
		}
		// Finish runs for every result, cancel included, so this page never stays on screen after
		// the camera returns.
		finish();
	}
}
