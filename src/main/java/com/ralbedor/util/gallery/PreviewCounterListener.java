/*
 * Keeps the preview's position label in step with the pager, turning the zero-based index into
 * one-based text: index 2 of 5 paths shows "3/5".
 */
package com.ralbedor.util.gallery;

import com.ralbedor.member.R;
import com.ralbedor.util.gallery.touchgallery.GalleryWidget;

/**
 * 切换图片
 */
class PreviewCounterListener implements GalleryWidget.OnItemChangeListener {
	final PreviewController preview;

	PreviewCounterListener(PreviewController preview) {

		this.preview = preview;
	}

	@Override
	public void onItemChange(int currentIndex) {
		this.preview.viewHelper.id(R.id.tv_preview_current).text(
				(currentIndex + 1) + "/" + this.preview.paths.size());
	}

}
