/*
 * Title-bar click handler that skips the recommended groups and opens the new-group screen through
 * the activity.
 */
package com.ralbedor.group.activity;

import android.view.View;

/**
 * 标题栏右键：不加入推荐的圈子，去创建新圈。
 */
class GoClickListener2 implements View.OnClickListener {
	final RecommendGroupActivity activity;

	GoClickListener2(RecommendGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openNewGroup();
	}
}
