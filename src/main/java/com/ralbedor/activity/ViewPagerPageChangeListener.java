/*
 * Tracks the guide pager's selected page in LoadingPageActivity.pageIndex; the scroll callbacks do
 * nothing.
 */
package com.ralbedor.activity;

import android.support.v4.view.ViewPager;

/**
 * 记下引导页当前所在的页
 */
final class ViewPagerPageChangeListener implements ViewPager.OnPageChangeListener {
	final LoadingPageActivity activity;

	ViewPagerPageChangeListener(LoadingPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.pageIndex = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
