/*
 * Shows a short toast with the index of the page the gallery widget moved to, for
 * GalleryFileActivity.
 */
package com.ralbedor.util.gallery;

import android.widget.Toast;

import com.ralbedor.util.gallery.touchgallery.GalleryWidget;

class FilePageChangeListener implements GalleryWidget.OnItemChangeListener {
	final GalleryFileActivity activity;

	FilePageChangeListener(GalleryFileActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onItemChange(int currentIndex) {
		Toast.makeText(this.activity, "Current item is " + currentIndex,
				Toast.LENGTH_SHORT).show();
	}

}
