/*
 * Click handler that asks the picture selector to open the gallery with the "gallery" key instead
 * of a single album.
 */
package com.ralbedor.group.activity;

import android.view.View;

/**
 * 图库：打开全部相册列表。
 */
class GalleryClickListener implements View.OnClickListener {
	final SelectPictureActivity activity;

	GalleryClickListener(SelectPictureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openGallery("gallery");
	}
}
