/*
 * Full-screen pager of local image files taken from the "imagePath" extra. It opens at the
 * "CurrentItem" index and reports page turns to FilePageChangeListener.
 */
package com.ralbedor.util.gallery;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import com.ralbedor.util.gallery.touchgallery.GalleryWidget;

import java.util.ArrayList;

/**
 * 查看本地图片：extras "imagePath" 文件路径列表，"CurrentItem" 先显示第几张；翻页时提示当前序号。
 */
public class GalleryFileActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ArrayList<String> paths = getIntent().getStringArrayListExtra("imagePath");
		GalleryWidget gallery = new GalleryWidget(this);
		gallery.setBackgroundColor(Color.BLACK);
		gallery.setOnItemChangeListener(new FilePageChangeListener(this));
		// A missing extra becomes an empty list, so the pager shows no pages instead of failing.
		gallery.setPaths(paths != null ? paths : new ArrayList<String>());
		// Must follow setPaths, which installs a new adapter starting at the first page.
		gallery.setCurrentItem(getIntent().getIntExtra("CurrentItem", 0));
		setContentView(gallery);
	}
}
