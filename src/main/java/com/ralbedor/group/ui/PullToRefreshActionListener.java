/*
 * Receives a refresh request with the PullToRefreshLayout it concerns.
 */
package com.ralbedor.group.ui;

public interface PullToRefreshActionListener {
    public void onRefresh(PullToRefreshLayout s);
}
