/*
 * Supplies the full-size image pager with prebuilt viewer views, taken from the activity's views
 * list by page position.
 */
package com.ralbedor.group.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 查看原图的翻页适配器：每页是一个图片查看控件。
 */
class TouchviewAdapter extends PagerAdapter {
	final ImageTouchActivity activity;

	TouchviewAdapter(ImageTouchActivity activity) {
		this.activity = activity;
	}

	/**
	 * Reads the activity's list on every call, so the pager should be refreshed once the list
	 * exists.
	 */
	@Override
	public int getCount() {
		// 控件列表在设置适配器之后才建立
		return activity.views == null ? 0 : activity.views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as its
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The views are reused, so removing a view in destroyItem is required before that view can
		// be added to a container again.
		View view = (View) activity.views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
