/*
 * Receives a refresh request with the PullToRefreshLayout3 it concerns.
 */
package com.ralbedor.group.ui;

public interface PullToRefreshLayout2RefreshListener {
    // 刷新操作
    public void onRefresh(PullToRefreshLayout3 s);
}
