/*
 * After the user confirms, removes one selected picture: it compacts the activity's path array,
 * decrements the count, drops the thumbnail and the flipper page, then rebuilds the views.
 */
package com.ralbedor.group.activity;

import android.content.DialogInterface;
import android.view.View;

class DeleteImageConfirmListener implements DialogInterface.OnClickListener {
	final DeleteImageLongClickListener parent;
	final View imageView;
	
	DeleteImageConfirmListener(DeleteImageLongClickListener parent, View imageView){
		this.parent = parent;
		this.imageView = imageView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With a single picture left, the array is kept as it is and only the count drops to zero.
		if (parent.activity.picCount != 1) {
			// 可以反复添加一堵图片最多6张
			String[] mSelectedImage = new String[6];
			int templocationindex = 0;
			// Copies every path except the one at imageIndex into a new six-slot array. For
			// example, count 3 and index 1 keeps old slots 0 and 2 as new slots 0 and 1, and the
			// rest stay null.
			for (int index = 0; index < parent.activity.picCount; index++) {
				// 更新选中的图片列表
				if (parent.activity.picCount != 1 && index != parent.imageIndex) {

					mSelectedImage[templocationindex] = parent.activity.selectedPicUris[index];
					templocationindex++;

				}
			}
			parent.activity.selectedPicUris = mSelectedImage;
		}
		parent.activity.picCount--;
		parent.activity.selectedPicLayout.removeView(imageView);
		parent.activity.flipper.removeViewAt(parent.imageIndex);
		if (parent.activity.picCount < 6)
			parent.activity.addPicBtn.setVisibility(View.VISIBLE);

		parent.activity.initViews();
	}
}
