/*
 * Reloads the shop's recent data when the user pulls the shop info view to refresh.
 */
package com.fenterel.bi.activity;

import com.fenterel.bi.widget.pullToRefresh.PullToRefreshListener;

/**
 * Listener to fetch latest data
 */
final class ShopInfoRefreshListener implements PullToRefreshListener {

    final ShopInfoActivity activity;

    ShopInfoRefreshListener(final ShopInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        this.activity.loadRecentData();
    }
}
