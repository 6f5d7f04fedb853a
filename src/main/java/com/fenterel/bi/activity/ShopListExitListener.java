/*
 * Runs when exit is confirmed in the shop list. It sets result code 1 with an empty intent and
 * finishes the activity.
 */
package com.fenterel.bi.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Listener when confirming to exit
 */
final class ShopListExitListener implements DialogInterface.OnClickListener {
    final ShopListActivity activity;

    ShopListExitListener(final ShopListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int item) {
        this.activity.setResult(1, new Intent());
        this.activity.finish();
    }
}
