/*
 * Picture button of the private message page: opens the gallery to pick a single picture.
 */
package com.ralbedor.group.activity;

import android.content.Intent;
import android.view.View;

import com.ralbedor.util.gallery.GalleryFragmentActivity;

/**
 * 图片发送：打开图库，只取一张，结果由 onActivityResult 的请求码 100 处理。
 */
class PictureClickListener implements View.OnClickListener {
	final PrivateMessageActivity activity;

	PictureClickListener(PrivateMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, GalleryFragmentActivity.class);
		intent.putExtra("maxpiccount", 1);
		// Request code 100 is shared with PhotoClickListener, so onActivityResult treats both
		// sources alike.
		activity.startActivityForResult(intent, 100);
	}
}
