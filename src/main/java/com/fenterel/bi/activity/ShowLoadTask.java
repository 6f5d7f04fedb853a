/*
 * Fetches statistics for a shop, time range, unit and id list in the background and passes them to
 * ShowActivity. A loading dialog covers the request. On success, the first stat goes to
 * onShopLoaded, which stores it as chartData and refreshes the charts. The class and its callbacks
 * are not final, so a subclass can override onShopLoaded to handle the data differently.
 */
package com.fenterel.bi.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.fenterel.bi.net.api.StatApi;
import com.fenterel.bi.net.api.StatListResult;
import com.fenterel.bi.model.ShapeData;

/**
 * Fetch data and display in the chart views.
 */
class ShowLoadTask extends AsyncTask<Object, Void, StatListResult> {

    final ShowActivity activity;
    private String shopId;
    private String startTime;
    private String endTime;
    private String unit;
    private String ids;

    // region Construction

    ShowLoadTask(final ShowActivity activity) {
        super();
        this.activity = activity;
    }

    // endregion Construction

    @Override
    protected void onPreExecute() {
        this.activity.loadingDialog.show();
    }

    @Override
    protected StatListResult doInBackground(final Object... params) {
        // Expects five String arguments: shop id, start time, end time, unit and ids.
        final String[] args = java.util.Arrays.copyOf(params, params.length, String[].class);
        this.shopId = args[0];
        this.startTime = args[1];
        this.endTime = args[2];
        this.unit = args[3];
        this.ids = args[4];
        return StatApi.fetchStatListByIds(this.shopId, this.startTime, this.endTime, this.unit, this.ids);
    }

    @Override
    protected void onPostExecute(final StatListResult result) {
        super.onPostExecute(result);
        if (!this.activity.isFinishing()) {
            if (result != null) {
                if (result.getCode() == 0) {
                    // Only the first returned stat is used, and any others are ignored.
                    this.onShopLoaded(result.getStats()[0]);
                } else {
                    Toast.makeText(this.activity.context, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            this.activity.loadingDialog.dismiss();
        }
        // Called whether or not the activity is finishing, so the next queued task still runs.
        this.activity.executeNextTask();
    }

    /**
     * Called with the loaded shop data.
     *
     * @param stat Object of ShapeData representing the shop's latest data.
     */
    protected void onShopLoaded(final ShapeData stat) {
        this.activity.chartData = stat;
        this.activity.refreshCharts();
    }

}
