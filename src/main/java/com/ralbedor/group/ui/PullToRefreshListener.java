/*
 * Receives a refresh request with the PullToRefreshLayout being refreshed.
 */
package com.ralbedor.group.ui;

public interface PullToRefreshListener {
    public void onRefresh(PullToRefreshLayout s);
}
