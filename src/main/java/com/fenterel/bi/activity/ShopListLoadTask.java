/*
 * Fetches the global item list in the background for one String argument. It packs the items into
 * rows of three for the shop list adapter, then starts the next queued task and ends the
 * pull-to-refresh.
 */
package com.fenterel.bi.activity;

import android.os.AsyncTask;

import com.fenterel.bi.net.api.GlobalListApi;
import com.fenterel.bi.net.api.GlobalListResult;
import com.fenterel.bi.model.KeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Load the tasks in background thread
 */
final class ShopListLoadTask extends AsyncTask<Object, Void, GlobalListResult> {

    final ShopListActivity activity;

    // region Construction

    ShopListLoadTask(final ShopListActivity activity) {
        super();
        this.activity = activity;
    }

    // endregion Construction

    @Override
    protected final GlobalListResult doInBackground(final Object... params) {
        final String[] args = java.util.Arrays.copyOf(params, params.length, String[].class);
        return GlobalListApi.fetchGlobalList(args[0]);
    }

    @Override
    protected final void onPostExecute(final GlobalListResult result) {
        super.onPostExecute(result);
        if (result != null) {
            // Marks the time of the last load for any non-null result, even when the code reports
            // failure.
            this.activity.lastResumeTime = System.currentTimeMillis();
            if (result.getCode() == 0) {
                final KeyValue[] items = result.getItems();
                List<KeyValue[]> list = new ArrayList<KeyValue[]>();
                KeyValue[] lineItem = new KeyValue[3];
                // group the items three per row; a single leftover item goes to the middle of its own row
                for (int i = 0; i < items.length; i++) {
                    // For 5 items this gives rows [a,b,c] and [d,e,empty]; a list with no items
                    // gives no rows.
                    if ((i % 3) == 0) {
                        lineItem = new KeyValue[3];
                        list.add(lineItem);
                        lineItem[0] = items[i];
                    } else if ((i % 3) == 1) {
                        lineItem[1] = items[i];
                    } else if ((i % 3) == 2) {
                        lineItem[2] = items[i];
                    }
                    // When the count leaves one over, the loop stops at the second-to-last item.
                    // For 4 items the rows are [a,b,c] and [empty,d,empty]. With exactly one item,
                    // this check never matches, and the item stays in slot 0.
                    if (i == items.length - 2 && items.length % 3 == 1) {
                        lineItem = new KeyValue[3];
                        list.add(lineItem);
                        lineItem[1] = items[items.length - 1];
                        break;
                    }
                }
                this.activity.mainInfoAdapter.setItems(list);
                this.activity.mainInfoAdapter.notifyDataSetChanged();
            }
        }
        // Runs for every result, including null or a failure code, so the task queue is never left
        // waiting on this load.
        this.activity.executeNextTask();
        this.activity.refreshListView.onRefreshComplete();
    }

}
