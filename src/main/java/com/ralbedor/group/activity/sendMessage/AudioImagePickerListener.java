/*
 * Handles the three-button picker sheet of the audio sending screen. Both action buttons open the
 * gallery with the same crop extra and ask for a result under request code 0; cancel only
 * dismisses the sheet.
 */
package com.ralbedor.group.activity.sendMessage;

import android.content.Intent;
import android.view.View;

import com.ralbedor.ui.ThreeButtonActionListener;
import com.ralbedor.util.gallery.GalleryFragmentActivity;

class AudioImagePickerListener implements ThreeButtonActionListener {
	final SendAudioActivity activity;

	AudioImagePickerListener(SendAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButton1Click(View view) {
		Intent intent = new Intent(activity.context, GalleryFragmentActivity.class);
		// Only the first button adds the useCamera extra; otherwise the two intents match.
		intent.putExtra("useCamera", 99);
		intent.putExtra("crop", 2);
		activity.startActivityForResult(intent, 0);
	}

	@Override
	public void onButton2Click(View view) {
		Intent intent = new Intent(activity.context, GalleryFragmentActivity.class);
		intent.putExtra("crop", 2);
		activity.startActivityForResult(intent, 0);
	}

	@Override
	public void onCancel(View view) {
		activity.actionSheet.dismiss();
	}
}
