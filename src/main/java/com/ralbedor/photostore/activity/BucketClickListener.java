/*
 * Opens a folder when its cover is tapped: the folder's media go to the detail grid and the
 * activity leaves folder-grid mode.
 */
package com.ralbedor.photostore.activity;

import android.view.View;

import com.ralbedor.photostore.ImageBucket;

class BucketClickListener implements View.OnClickListener {
	final ImageBucket bucket;
	final BucketHandler handler;

	BucketClickListener(BucketHandler handler, ImageBucket bucket) {
		this.handler = handler;
		this.bucket = bucket;
	}

	@Override
	public void onClick(View v) {
		handler.activity.loadImages(bucket.images);
		// With the flag false, Back returns to the folder grid instead of leaving the screen.
		handler.activity.inAllPicMode = false;
	}
}
