/*
 * ViewPager that shows one image per page from a list of paths. It uses AQuery's URL loader for
 * strings that begin with http and its file loader for all others. setPaths installs a new adapter
 * over a copy of the list, so later changes to the caller's list do not reach the pager until
 * setPaths is called again. Page selections are forwarded from an internal page-change listener to
 * at most one OnItemChangeListener.
 */
package com.ralbedor.util.gallery.touchgallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 左右滑动看大图：每页一张图片，路径以http开头的从网络取，否则是本地文件。
 */
public class GalleryWidget extends ViewPager {

	/** 翻页回调，currentIndex从0开始 */
	public interface OnItemChangeListener {
		void onItemChange(int currentIndex);
	}

	/**
	 * May be null, in which case page changes are not reported. Only onPageSelected forwards them,
	 * so the page shown first produces no callback.
	 */
	private OnItemChangeListener itemChangeListener;

	public GalleryWidget(Context context) {
		super(context);
		init();
	}

	public GalleryWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// setOnPageChangeListener holds a single listener, so another call to it would replace
		// this forwarding.
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (itemChangeListener != null) {
					itemChangeListener.onItemChange(position);
				}
			}
		});
	}

	/** 显示这些图片，从第一张开始 */
	public void setPaths(List<String> paths) {
		// The copy keeps the pages fixed until the next setPaths call.
		setAdapter(new PathPagerAdapter(new ArrayList<String>(paths)));
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		this.itemChangeListener = listener;
	}

	public int getCurrentIndex() {
		return getCurrentItem();
	}

	private static class PathPagerAdapter extends PagerAdapter {
		private final List<String> paths;

		PathPagerAdapter(List<String> paths) {
			this.paths = paths;
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(container.getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String path = paths.get(position);
			// The target width is the screen width; AQuery scales the decoded image down to it.
			int width = container.getResources().getDisplayMetrics().widthPixels;
			if (path.startsWith("http")) {
				// For URLs, the two true flags turn on AQuery's memory and file caching, with the
				// screen width as target and 0 as fallback image.
				new AQuery(container.getContext()).id(imageView).image(path, true, true, width, 0);
			} else {
				new AQuery(container.getContext()).id(imageView).image(new File(path), width);
			}
			// The page view must be added to the container and also returned, because
			// isViewFromObject matches it by identity.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
