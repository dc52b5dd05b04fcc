/*
 * Click listener bound to one thumbnail position, which it hands to the adapter so the gallery
 * opens at that image.
 */
package com.ralbedor.group.activity.sendMessage;

import android.view.View;

/**
 * 选择图片事件监听类
 */
class ImageEditClickListener implements View.OnClickListener {
	final ImageGridAdapter2 adapter;
	final int position;

	ImageEditClickListener(ImageGridAdapter2 paramImageGridAdapter2, int paramInt) {
		adapter = paramImageGridAdapter2;
		position = paramInt;
	}

	@Override
	public void onClick(View view) {
		adapter.openGalleryAt(position);
	}
}
