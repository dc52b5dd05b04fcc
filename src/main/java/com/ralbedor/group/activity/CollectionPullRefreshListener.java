package com.ralbedor.group.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.n;

// 收藏列表的刷新监听
class CollectionPullRefreshListener implements n {
	final SettingCollectionActivity activity;

	CollectionPullRefreshListener(SettingCollectionActivity activity) {
		this.activity = activity;
	}

	/**
	 * The two pull directions call the activity's delete and move handlers, not a reload.
	 */
	@Override
	public void b(PullToRefreshBase refreshView) {
		this.activity.onDeleteClick();
	}

	@Override
	public void a(PullToRefreshBase refreshView) {
		this.activity.onMoveClick();
	}

}
