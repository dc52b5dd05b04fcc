package com.ralbedor.group.ui;

/**
 * Ignores the given argument and always starts the refresh on the layout it was built with.
 */
class PullToRefreshLayout3Refresher implements PullToRefreshLayout3RefreshListener {
    final PullToRefreshLayout3 layout;

    PullToRefreshLayout3Refresher(PullToRefreshLayout3 layout) {
        this.layout = layout;
    }

    @Override
    public void onRefresh(PullToRefreshLayout3 s) {
        layout.startRefresh();
    }
}
