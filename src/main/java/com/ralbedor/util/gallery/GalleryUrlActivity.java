/*
 * Full-screen pager of the "imagePath" entries, opened at "CurrentItem"; unlike the file viewer,
 * it sets no page-change listener. GalleryWidget loads entries that begin with http from the
 * network and treats all others as local files.
 */
package com.ralbedor.util.gallery;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import com.ralbedor.util.gallery.touchgallery.GalleryWidget;

import java.util.ArrayList;

/**
 * 查看网络大图：extras "imagePath" 图片地址列表，"CurrentItem" 先显示第几张。
 */
public class GalleryUrlActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ArrayList<String> paths = getIntent().getStringArrayListExtra("imagePath");
		GalleryWidget gallery = new GalleryWidget(this);
		gallery.setBackgroundColor(Color.BLACK);
		// A missing extra gives an empty pager instead of a failure.
		gallery.setPaths(paths != null ? paths : new ArrayList<String>());
		gallery.setCurrentItem(getIntent().getIntExtra("CurrentItem", 0));
		setContentView(gallery);
	}
}
