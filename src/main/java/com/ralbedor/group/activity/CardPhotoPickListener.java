/*
 * Handles the three choices of a photo-pick dialog. The first two buttons open the gallery screen
 * with a crop extra of 1 for a result, and the first one also adds a useCamera extra. Cancel
 * dismisses the activity's photoPickDialog.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.view.View;

import com.ralbedor.ui.ThreeButtonActionListener;
import com.ralbedor.util.gallery.GalleryFragmentActivity;

class CardPhotoPickListener implements ThreeButtonActionListener {
	
	final SettingCardActivity activity;
	
	CardPhotoPickListener(SettingCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButton1Click(View v) {
		// 拍照
		Intent intent = new Intent(activity.context,
				GalleryFragmentActivity.class);
		intent.putExtra("crop", 1);
		intent.putExtra("useCamera", 99);
		// Both buttons use request code 2, so the activity's result handling cannot tell a camera
		// pick from a gallery pick by request code alone.
		activity.startActivityForResult(intent, 2);
	}

	@Override
	public void onButton2Click(View v) {
		Intent intent = new Intent(activity.context,
				GalleryFragmentActivity.class);
		intent.putExtra("crop", 1);
		activity.startActivityForResult(intent, 2);
	}

	@Override
	public void onCancel(View v) {
		activity.photoPickDialog.dismiss();
	}
}
