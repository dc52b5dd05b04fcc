/*
 * Receives a load-more request with the PullToRefreshLayout3 it concerns.
 */
package com.ralbedor.group.ui;

public interface PullToRefreshLayout2LoadListener {
    // 加载操作
    public void onLoadMore(PullToRefreshLayout3 s);
}
