package com.fenterel.bi.activity;

import com.fenterel.bi.model.ShapeData;

/**
 * Fetch data and keep it as the activity's pending data.
 */
final class ShowShopLoadTask extends ShowLoadTask {

    final ShowActivity activity2;

    // region Construction

    private ShowShopLoadTask(final ShowActivity activity) {
        super(activity, (byte) 0x00);
        this.activity2 = activity;
    }

    ShowShopLoadTask(final ShowActivity activity, final byte ignored) {
        this(activity);
    }

    // endregion Construction

    @Override
    protected final void onShopLoaded(final ShapeData result) {
        this.activity2.pendingData = result;
        this.activity2.executePendingTask();
    }

}
