package com.ralbedor.group.ui;

/**
 * Ignores the given argument and always starts loading on the layout it was built with.
 */
class PullToRefreshLayout3Loader implements PullToRefreshLayout3LoadListener {
    final PullToRefreshLayout3 layout;

    PullToRefreshLayout3Loader(PullToRefreshLayout3 layout) {
        this.layout = layout;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout3 s) {
        layout.startLoad();
    }
}
