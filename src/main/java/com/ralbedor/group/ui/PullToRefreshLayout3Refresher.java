package com.ralbedor.group.ui;

/**
 * Default footer listener: with no listener set, a footer refresh is completed at once on the
 * layout it was built with.
 */
class PullToRefreshLayout3Refresher implements PullToRefreshLayout3RefreshListener {
    final PullToRefreshLayout3 layout;

    PullToRefreshLayout3Refresher(PullToRefreshLayout3 layout) {
        this.layout = layout;
    }

    @Override
    public void onRefresh(PullToRefreshLayout3 s) {
        layout.onFooterRefreshComplete();
    }
}
