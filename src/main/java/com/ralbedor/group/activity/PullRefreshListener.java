package com.ralbedor.group.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.n;

/**
 * Pull-to-refresh handler: callback a loads the next page, b the previous page.
 */
class PullRefreshListener implements n {

	final SettingOwnIndexActivity activity;

	PullRefreshListener(SettingOwnIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(PullToRefreshBase refreshView) {
		activity.loadNextPage();
	}

	@Override
	public void b(PullToRefreshBase refreshView) {
		activity.loadPrevPage();
	}
}
