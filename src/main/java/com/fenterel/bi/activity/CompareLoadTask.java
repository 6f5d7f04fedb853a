package com.fenterel.bi.activity;

import com.fenterel.bi.model.ShapeData;

/**
 * Fetch data and keep it as the activity's pending data.
 */
final class CompareLoadTask extends ShowLoadTask {

    // region Construction

    CompareLoadTask(final ShowActivity activity) {
        super(activity);
    }

    // endregion Construction

    @Override
    protected final void onShopLoaded(final ShapeData result) {
        this.activity.pendingData = result;
        this.activity.executePendingTask();
    }

}
