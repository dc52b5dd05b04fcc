/*
 * Toggles the current preview picture in or out of the activity's selection and flips the tapped
 * button's image to match. A picture already selected, matched by path, is removed. Otherwise it
 * is added, unless the selection has reached maxCount, in which case a toast states the limit.
 */
package com.ralbedor.util.gallery;

import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ralbedor.member.R;

class PreviewSelectClickListener implements View.OnClickListener {
	final PreviewController preview;

	PreviewSelectClickListener(PreviewController preview) {

		this.preview = preview;
	}

	@Override
	public void onClick(View v) {
		int current = this.preview.pager.getCurrentIndex();
		String path = this.preview.paths.get(current);
		AQuery viewHelper = new AQuery(v);
		// 遍历已选中的图片list，如果已经在已选中列表里了，则删除掉
		GalleryItem tmp = null;
		for (GalleryItem item : this.preview.activity.selectedItems) {
			if (item.getPath().equals(path)) {
				tmp = item;
				// The break right after this removal stops the iteration, so the loop never
				// continues over the changed list.
				this.preview.activity.selectedItems.remove(item);
				viewHelper.image(R.drawable.pic_small_off);
				break;
			}
		}

		if (tmp == null) {
			// 判断是否超过最大可选择数量
			if (this.preview.activity.getSelectedCount() == this.preview.activity.maxCount) {
				Toast.makeText(
						this.preview.activity,
						"最多只能选择" + this.preview.activity.maxCount
								+ "张图片哦", Toast.LENGTH_SHORT).show();
			} else {
				// 添加到已选择列表
				GalleryItem currentItem = this.preview.items.get(current);
				this.preview.activity.selectedItems.add(currentItem);
				viewHelper.image(R.drawable.pic_small_on);
			}
		}
		this.preview.updateSelectedCount();
	}

}
