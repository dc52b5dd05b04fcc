/*
 * Handles the three-button photo picker of the card editor: the first two buttons open the gallery
 * screen for a result, the third closes the picker.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.view.View;

import com.ralbedor.ui.ThreeButtonActionListener;
import com.ralbedor.util.gallery.GalleryFragmentActivity;

class PhotoChoiceListener implements ThreeButtonActionListener {
	
	final SettingMyCardActivity activity;
	
	PhotoChoiceListener(SettingMyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButton1Click(View v) {
		Intent intent = new Intent(activity.context,
				GalleryFragmentActivity.class);
		// The first button differs from the second only by the useCamera extra; both use request
		// code 120, so their results share one code.
		intent.putExtra("crop", 4);
		intent.putExtra("useCamera", 99);
		activity.startActivityForResult(intent,120);
	}

	@Override
	public void onButton2Click(View v) {
		Intent intent = new Intent(activity.context,
				GalleryFragmentActivity.class);
		intent.putExtra("crop", 4);
		activity.startActivityForResult(intent,120);
	}

	@Override
	public void onCancel(View v) {
		activity.photoPickerDialog.dismiss();
	}
}
