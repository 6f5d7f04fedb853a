/*
 * Opens a date picker dialog when the start or end item of the settings screen is clicked. The
 * picker starts at the activity's current start or end date. "Yes" passes control to
 * StartDatePickListener or EndDatePickListener, and "back" just closes the dialog. The click time
 * is captured once and given to the pick listener as the latest date it may accept.
 */
package com.fenterel.bi.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

import com.fenterel.bi.R;

import java.util.Calendar;

/**
 * Listen clicking of the setting view
 */
final class SettingDateClickListener implements View.OnClickListener {

    final ShowSettingActivity activity;

    // region Construction

    SettingDateClickListener(final ShowSettingActivity activity) {
        this.activity = activity;
    }

    // endregion Construction

    @Override
    public final void onClick(final View view) {
        final DatePicker picker = new DatePicker(this.activity.context);
        // The time of the click is the upper bound for both pickers, so it does not move while the
        // dialog stays open.
        final Calendar now = Calendar.getInstance();
        // Views are matched by identity. Any view other than startItem or endItem opens no dialog.
        if (view == this.activity.startItem) {
            picker.init(this.activity.startDate.get(Calendar.YEAR), this.activity.startDate.get(Calendar.MONTH),
                    this.activity.startDate.get(Calendar.DAY_OF_MONTH), null);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.context).setTitle("起始日期")
                    .setView(picker).setPositiveButton(R.string.commit_yes,
                            new StartDatePickListener(this, picker, now))
                    .setNegativeButton(R.string.strBack, null);
            builder.show();
        } else if (view == this.activity.endItem) {
            picker.init(this.activity.endDate.get(Calendar.YEAR), this.activity.endDate.get(Calendar.MONTH),
                    this.activity.endDate.get(Calendar.DAY_OF_MONTH), null);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.context).setTitle("结束日期")
                    .setView(picker).setPositiveButton(R.string.commit_yes,
                            new EndDatePickListener(this, picker, now))
                    .setNegativeButton(R.string.strBack, null);
            builder.show();
        }

    }
}
