package com.ralbedor.group.ui;

/**
 * Default header listener: with no listener set, a header refresh is completed at once on the
 * layout it was built with.
 */
class PullToRefreshLayout3Loader implements PullToRefreshLayout3LoadListener {
    final PullToRefreshLayout3 layout;

    PullToRefreshLayout3Loader(PullToRefreshLayout3 layout) {
        this.layout = layout;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout3 s) {
        layout.onHeaderRefreshComplete();
    }
}
