/*
 * Makes the day, week and month options behave as a single choice. It shows the mark on the
 * clicked option and stores that option's code in the activity's period field.
 */
package com.fenterel.bi.activity;

import android.view.View;

import com.fenterel.bi.R;

/**
 * Listen to the option view
 */
final class SettingTypeClickListener implements View.OnClickListener {

    final ShowSettingActivity activity;

    // region Construction

    SettingTypeClickListener(final ShowSettingActivity activity) {
        this.activity = activity;
    }

    // endregion Construction

    @Override
    public final void onClick(final View view) {
        // All three marks are hidden first, so at most one stays visible. A click on any other
        // view leaves every mark hidden and period unchanged.
        this.activity.dayOption.findViewById(R.id.ivMark).setVisibility(View.INVISIBLE);
        this.activity.weekOption.findViewById(R.id.ivMark).setVisibility(View.INVISIBLE);
        this.activity.monthOption.findViewById(R.id.ivMark).setVisibility(View.INVISIBLE);
        if (view == this.activity.dayOption) {
            this.activity.dayOption.findViewById(R.id.ivMark).setVisibility(View.VISIBLE);
            // Period codes are 1 for day, 2 for week and 3 for month.
            this.activity.period = 1;
        } else if (view == this.activity.weekOption) {
            this.activity.weekOption.findViewById(R.id.ivMark).setVisibility(View.VISIBLE);
            this.activity.period = 2;
        } else if (view == this.activity.monthOption) {
            this.activity.monthOption.findViewById(R.id.ivMark).setVisibility(View.VISIBLE);
            this.activity.period = 3;
        }
    }
}
