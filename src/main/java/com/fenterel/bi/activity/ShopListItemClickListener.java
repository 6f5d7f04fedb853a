/*
 * Opens the shop info screen for the tapped row of the shop list, using the application's shared
 * tasks list.
 */
package com.fenterel.bi.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fenterel.bi.model.LabeledPoint;

/**
 * Opens the shop info of the clicked item
 */
final class ShopListItemClickListener implements AdapterView.OnItemClickListener {

    final ShopListActivity activity;

    // region Construction

    ShopListItemClickListener(final ShopListActivity activity) {
        this.activity = activity;
    }

    // endregion Construction

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // Shifts the position down by one and clamps it at zero. For example, position 3 maps to
        // index 2, and position 0 maps to index 0.
        final int index = position - 1 < 0 ? 0 : position - 1;
        ShopInfoActivity.start(this.activity.context, (LabeledPoint) this.activity.app.tasks.get(index));
    }

}
