package com.sytalor.todaybusiness.view;

/**
 * Listener of a PullToRefreshLayout.
 */
public interface MyListener {

    /**
     * Called when the user releases a pull past the trigger. The listener ends the refresh with
     * PullToRefreshLayout.refreshFinish.
     */
    void onRefresh(PullToRefreshLayout pullToRefreshLayout);
}
