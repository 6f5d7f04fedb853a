/*
 * Click handler that opens the chart screen for one item, handing ShowActivity.start the item's
 * data and the column of the activity's shop.
 */
package com.fenterel.bi.activity;

import android.view.View;

import com.fenterel.bi.model.ShapeData;

/**
 * Opens the chart screen of the clicked item
 */
final class ShopInfoItemClickListener implements View.OnClickListener {

    final ShopInfoActivity activity;

    private final ShapeData shopInfo;

    ShopInfoItemClickListener(final ShopInfoActivity activity, final ShapeData shopInfo) {
        this.activity = activity;
        this.shopInfo = shopInfo;
    }

    @Override
    public final void onClick(final View v) {
        // The shop is read from the activity when the click happens, not when the listener is
        // built.
        ShowActivity.start(this.activity.context, this.shopInfo, this.activity.shop.column);
    }
}
