package com.ralbedor.group.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh handler: pulling down loads the next page, pulling up the previous page.
 */
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

	final SettingOwnIndexActivity activity;

	PullRefreshListener(SettingOwnIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		activity.loadNextPage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		activity.loadPrevPage();
	}
}
