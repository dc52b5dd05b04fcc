/*
 * Shows a swipeable set of images full screen, with one ImageViewer per thumbnail, and loads the
 * full-size image only for the page being shown. onCreate builds an originals list matching the
 * thumbnails, creates the viewers, then loads the original for the starting page and for each page
 * selected later. The viewers and originals are indexed alike, so CurrentItem must be a valid
 * index into both. Going back recycles each viewer's bitmaps and clears the shared ImageCache.
 */
package com.ralbedor.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Window;

import com.ralbedor.member.R;
import com.ralbedor.ui.ImageViewer;
import com.ralbedor.util.Logger;
import com.ralbedor.util.cache.ImageCache;

import java.util.ArrayList;

/**
 * 查看原图Activity
 * 
 */
public class ImageTouchActivity extends Activity {
	private ViewPager pager;
	ArrayList views;
	String tag = getClass().getSimpleName();
	/**原图URL集合*/
	ArrayList originals;
	/** 缓存原图Bitmap */
	private ImageCache imageCache;
	/** 图片数量 */
	int count;
	/** 屏幕参数 */
	private DisplayMetrics dm;
	ArrayList thumbnails;
	private boolean isLocal;

	@Override
	public void onBackPressed() {
		// Bitmaps are recycled before the cache is cleared and the screen closes.
		for (int i = 0; i < views.size(); i++) {
			ImageViewer iv = (ImageViewer) views.get(i);
			iv.recycleBitmaps();
		}
		imageCache.clear();
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_original_image);
		// Clears whatever the shared cache holds before this screen fills it.
		ImageCache.getInstance().clear();
		pager = ((ViewPager) findViewById(R.id.viewpager));
		pager.setOffscreenPageLimit(3);
		imageCache = ImageCache.getInstance();
		//get intent data
		Intent intent = getIntent();
		originals = new ArrayList<String>();
		thumbnails = (ArrayList) intent.getSerializableExtra("thumbnails");
		// Without a thumbnails extra there is nothing to show, so the screen closes at once.
		if (thumbnails == null) {
			finish();
			return;
		}
		String actionName = intent.getStringExtra("actionName");
		if (thumbnails != null)
			for (String thumbnail : (ArrayList<String>) thumbnails) {
				// 本地图片
				if (thumbnail.startsWith("/")) {
					Logger.info(tag, "本地数据");
					ArrayList arrayList=(ArrayList) intent.getSerializableExtra("original");
					if (arrayList==null) {
						arrayList=thumbnails;
					}
					originals =arrayList;
					isLocal = true;
					break;
				} else {

					// A remote original is built by inserting de before the last occurrence of
					// com; for example, x/acom.jpg becomes x/adecom.jpg.
					int index = thumbnail.lastIndexOf("com");
					originals.add(thumbnail.substring(0, index) + "de"
							+ thumbnail.substring(index));
				}
			}
		int currentItem = intent.getIntExtra("CurrentItem", 0);
		TouchviewAdapter adapter = new TouchviewAdapter(this);

		pager.setAdapter(adapter);
		views = new ArrayList();
		// 获取图片数量
		count = thumbnails.size();
		// 获取屏幕参数
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 为每张图片创建一个对应的imageViewer
		for (int i = 0; i < count; i++) {
			ImageViewer imageViewer = new ImageViewer(this);
			views.add(imageViewer);
			// Each page first shows its thumbnail, and the full image is loaded only when that
			// page is current.
			imageViewer.loadImageWithDialog(this, (String) thumbnails.get(i));
			imageViewer.setDm(dm);
			imageViewer.setCache(imageCache);
			imageViewer.setActivity(this);
			imageViewer.setActionName(actionName);
		}
		// 仅加载当前图片的高清原图
		pager.setCurrentItem(currentItem);
		((ImageViewer) views.get(currentItem))
				.loadImage((String) originals.get(currentItem));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Loads on every selection, including pages that were visited before.
				String original = (String) originals.get(index);
				((ImageViewer) views.get(index)).loadImage(original);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		pager.setClickable(false);
		pager.setLongClickable(false);
	}

	@Override
	protected void onDestroy() {
		pager = null;
		views = null;
		super.onDestroy();
	}
}
