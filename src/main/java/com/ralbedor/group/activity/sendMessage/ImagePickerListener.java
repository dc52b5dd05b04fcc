/*
 * Handles the three-button photo sheet of the create screen. Both action buttons open the gallery
 * with crop extra 5 and ask for a result under request code 1; cancel dismisses photoDialog.
 */
package com.ralbedor.group.activity.sendMessage;

import android.content.Intent;
import android.view.View;

import com.ralbedor.ui.ThreeButtonActionListener;
import com.ralbedor.util.gallery.GalleryFragmentActivity;

class ImagePickerListener implements ThreeButtonActionListener {
	final CreateActivitesActivity activity;

	ImagePickerListener(CreateActivitesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButton1Click(View view) {
		Intent intent = new Intent(activity.context, GalleryFragmentActivity.class);
		intent.putExtra("crop", 5);
		// Only the first button adds the useCamera extra.
		intent.putExtra("useCamera", 99);
		activity.startActivityForResult(intent, 1);
	}

	@Override
	public void onButton2Click(View view) {
		Intent intent = new Intent(activity.context, GalleryFragmentActivity.class);
		intent.putExtra("crop", 5);
		activity.startActivityForResult(intent, 1);
	}

	@Override
	public void onCancel(View view) {
		activity.photoDialog.dismiss();
	}
}
