/*
 * Handles the three-button photo menu for SendMessageActivity. Both picks open
 * GalleryFragmentActivity with any current selection under request code 1, so their results arrive
 * in the same place. The first button also adds a useCamera extra of 99, and cancel does nothing.
 */
package com.ralbedor.group.activity.sendMessage;

import android.content.Intent;
import android.view.View;

import com.ralbedor.ui.ThreeButtonActionListener;
import com.ralbedor.util.gallery.GalleryFragmentActivity;

/**
 * 图片选择类
 */
class PhotoPickerListener implements ThreeButtonActionListener {
	final SendMessageActivity activity;

	PhotoPickerListener(SendMessageActivity paramSendMessageActivity) {
		activity = paramSendMessageActivity;
	}

	@Override
	public void onButton1Click(View v) {
		// 点击拍照按钮
		Intent intent = new Intent(
				activity.context, GalleryFragmentActivity.class);
		// The selection is added only when present, so a null list is never put into the intent.
		if (activity.selectedImages != null)
			intent.putExtra("selected", activity.selectedImages);
		intent.putExtra("useCamera", 99);
		activity.startActivityForResult(intent, 1);
	}
	
	@Override
	public void onButton2Click(View v) {
		// 打开相册选择图片
		Intent intent = new Intent(
				activity.context, GalleryFragmentActivity.class);
		if (activity.selectedImages != null)
			intent.putExtra("selected", activity.selectedImages);
		activity.startActivityForResult(intent, 1);
	}
	
	@Override
	public void onCancel(View v) {
		// do nothing
	}
}
