/*
 * Scrolls the recommended-circle list back to its top when the title bar is tapped.
 */
package com.ralbedor.group.activity;

import android.view.MotionEvent;
import android.view.View;

import com.ralbedor.ui.TitleBar2;

/**
 * 点标题栏回到推荐列表顶部。
 */
class TitleTouchListener implements View.OnTouchListener {
	final RecommendGroupActivity activity;
	final TitleBar2 titleBar;

	TitleTouchListener(RecommendGroupActivity activity, TitleBar2 titleBar) {
		this.activity = activity;
		this.titleBar = titleBar;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The jump happens on finger-up only.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.groupList.setSelection(0);
		}
		// Returning true consumes every touch on the title bar, so its own child views get no
		// touch events through this path.
		return true;
	}
}
