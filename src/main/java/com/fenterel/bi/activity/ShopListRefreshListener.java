/*
 * Reloads the shop list when the user pulls the list down to refresh.
 */
package com.fenterel.bi.activity;

import com.fenterel.bi.widget.pullToRefresh.PullToRefreshListener;

/**
 * Listener to fetch latest data
 */
final class ShopListRefreshListener implements PullToRefreshListener {

    final ShopListActivity activity;

    ShopListRefreshListener(final ShopListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        this.activity.loadShops();
    }
}
