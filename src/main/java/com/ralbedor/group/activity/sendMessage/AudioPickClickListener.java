/*
 * Click listener that opens the gallery screen with the audio flag set and asks for a result under
 * request code 99, delivered back to the recording activity.
 */
package com.ralbedor.group.activity.sendMessage;

import android.content.Intent;
import android.view.View;

import com.ralbedor.util.gallery.GalleryFragmentActivity;

class AudioPickClickListener implements View.OnClickListener {
	final RecordActivity activity;

	AudioPickClickListener(RecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), GalleryFragmentActivity.class);
		intent.putExtra("audio", true);
		activity.startActivityForResult(intent, 99);
	}
}
