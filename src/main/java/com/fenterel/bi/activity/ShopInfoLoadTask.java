/*
 * Loads a shop's statistics for a time range in the background and hands them to the shop info
 * activity. A loading dialog is shown before the request. The result replaces the activity's items
 * list, and then the charts are rendered. When the activity is finishing, all UI work is skipped,
 * but executeNextTask is still called so that queued work keeps going.
 */
package com.fenterel.bi.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.fenterel.bi.net.api.StatApi;
import com.fenterel.bi.net.api.StatListResult;
import com.fenterel.bi.model.ShapeData;

/**
 * Load the shop's recent data
 */
final class ShopInfoLoadTask extends AsyncTask<Object, Void, StatListResult> {

    final ShopInfoActivity activity;
    private String shopId;
    private String startTime;
    private String endTime;
    private String unit;

    // region Construction

    ShopInfoLoadTask(final ShopInfoActivity activity) {
        super();
        this.activity = activity;
    }

    // endregion Construction

    @Override
    protected final void onPreExecute() {
        this.activity.loadingDialog.show();
    }

    @Override
    protected final StatListResult doInBackground(final Object... params) {
        // Expects at least four String arguments in this order: shop id, start time, end time,
        // unit. A non-String element makes the copy throw, and fewer than four elements make the
        // indexing throw.
        final String[] args = java.util.Arrays.copyOf(params, params.length, String[].class);
        this.shopId = args[0];
        this.startTime = args[1];
        this.endTime = args[2];
        this.unit = args[3];
        return StatApi.fetchStatList(this.shopId, this.startTime, this.endTime, this.unit);
    }

    @Override
    protected final void onPostExecute(final StatListResult result) {
        super.onPostExecute(result);
        if (!this.activity.isFinishing()) {
            // A null result shows no message, but the refresh spinner and loading dialog are still
            // cleared.
            if (result != null) {
                if (result.getCode() == 0) {
                    // The list is cleared and refilled rather than appended to, so each load fully
                    // replaces the previous data.
                    this.activity.items.clear();
                    for (final ShapeData stat : result.getStats()) {
                        this.activity.items.add(stat);
                    }
                    this.activity.renderCharts();
                } else {
                    Toast.makeText(this.activity.context, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            this.activity.scrollView.onRefreshComplete();
            this.activity.loadingDialog.dismiss();
        }
        this.activity.executeNextTask();
    }

}
