/*
 * Feeds LoadingPageActivity's guidePages to a ViewPager, using each view as its own page key.
 * Image pages get their picture; other page views get a background and this adapter as click
 * listener. A click records that the guide was seen, switches to the loading layout and starts the
 * version check.
 */
package com.ralbedor.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralbedor.member.R;

/**
 * 引导页的页面：前几页是图片，点最后一页（item_guide）记下已看过引导，进入欢迎页并检查版本
 */
final class GuidePagerAdapter extends PagerAdapter implements View.OnClickListener {
	final LoadingPageActivity activity;

	GuidePagerAdapter(LoadingPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.guidePages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is the right match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = activity.guidePages[position];
		if (page instanceof ImageView) {
			((ImageView) page).setScaleType(ImageView.ScaleType.FIT_XY);
			((ImageView) page).setImageResource(activity.guideImages[position]);
		} else {
			page.setBackgroundResource(activity.guideImages[position]);
			page.setOnClickListener(this);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor editor = activity.getSharedPreferences("guid", Context.MODE_PRIVATE).edit();
		editor.putBoolean("guid", true);
		editor.commit();
		activity.guideShown = true;
		// Replacing the content view removes the pager before checkVersion starts.
		activity.setContentView(R.layout.activity_loading_page);
		activity.checkVersion();
	}
}
