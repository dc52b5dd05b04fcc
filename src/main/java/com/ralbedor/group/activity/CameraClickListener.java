/*
 * Click handler that asks the picture selector to open the gallery on the album key "Camera".
 */
package com.ralbedor.group.activity;

import android.view.View;

/**
 * 相机胶卷：打开图库的 Camera 相册。
 */
class CameraClickListener implements View.OnClickListener {
	final SelectPictureActivity activity;

	CameraClickListener(SelectPictureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openGallery("Camera");
	}
}
