/*
 * On each page change it updates the one-based "n/total" label, sets the select button's image to
 * on or off by whether the current path is in the activity's selection, and refreshes the selected
 * count.
 */
package com.ralbedor.util.gallery;

import com.ralbedor.member.R;
import com.ralbedor.util.gallery.touchgallery.GalleryWidget;

/**
 * 切换图片
 */
class PreviewPageChangeListener implements GalleryWidget.OnItemChangeListener {
	final PreviewController preview;

	PreviewPageChangeListener(PreviewController preview) {

		this.preview = preview;
	}

	@Override
	public void onItemChange(int currentIndex) {
		this.preview.viewHelper.id(R.id.tv_preview_current).text(
				(currentIndex + 1) + "/" + this.preview.paths.size());
		String path = this.preview.paths.get(this.preview.pager.getCurrentIndex());
		GalleryItem selected = null;
		// Items are matched by path equality, so any selected item with the current path switches
		// the button to on.
		for (GalleryItem item : this.preview.activity.selectedItems) {
			if (item.getPath().equals(path)) {
				this.preview.viewHelper.id(R.id.bt_preview_del).image(
						R.drawable.pic_small_on);
				selected = item;
			}
		}
		if (selected == null) {
			this.preview.viewHelper.id(R.id.bt_preview_del).image(
					R.drawable.pic_small_off);
		}
		this.preview.updateSelectedCount();
	}

}
