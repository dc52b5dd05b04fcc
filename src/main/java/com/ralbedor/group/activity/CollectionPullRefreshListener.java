/*
 * Routes the collection list's pull gestures to the activity: pulling up calls onDeleteClick and
 * pulling down calls onMoveClick.
 */
package com.ralbedor.group.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

// 收藏列表的刷新监听
class CollectionPullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final SettingCollectionActivity activity;

	CollectionPullRefreshListener(SettingCollectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		this.activity.onDeleteClick();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		this.activity.onMoveClick();
	}

}
