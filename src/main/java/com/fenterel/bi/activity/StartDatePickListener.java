/*
 * Checks the date picked for the start of the report range and applies it. It rejects dates after
 * the moment the dialog was built and dates after the activity's end date. Either rejection shows
 * a toast and resets the picker to the stored start date. An accepted date replaces the activity's
 * startDate and is shown in the start item's text view.
 */
package com.fenterel.bi.activity;

import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.fenterel.bi.R;

import java.util.Calendar;

/**
 * Start date pick listener
 */
final class StartDatePickListener implements DialogInterface.OnClickListener {

    final SettingDateClickListener parent;

    private final DatePicker picker;
    private final Calendar calendar;

    StartDatePickListener(final SettingDateClickListener parent, final DatePicker picker, final Calendar calendar) {
        this.parent = parent;
        this.picker = picker;
        this.calendar = calendar;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final Calendar c = Calendar.getInstance();
        // Builds the picked day at midnight. If the dialog was built at 09:00 today, then today
        // gives 00:00 today, which passes; any later day fails the first check.
        c.set(this.picker.getYear(), this.picker.getMonth(), this.picker.getDayOfMonth(), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (c.after(this.calendar)) {
            Toast.makeText(this.parent.activity.context, "不能晚于当前日期", Toast.LENGTH_SHORT).show();
            this.picker.updateDate(this.parent.activity.startDate.get(Calendar.YEAR),
                    this.parent.activity.startDate.get(Calendar.MONTH),
                    this.parent.activity.startDate.get(Calendar.DAY_OF_MONTH));
        } else if (c.after(this.parent.activity.endDate)) {
            Toast.makeText(this.parent.activity.context, "起始日期不能晚于结束日期", Toast.LENGTH_SHORT).show();
            this.picker.updateDate(this.parent.activity.startDate.get(Calendar.YEAR),
                    this.parent.activity.startDate.get(Calendar.MONTH),
                    this.parent.activity.startDate.get(Calendar.DAY_OF_MONTH));
        } else {
            // The new calendar object becomes startDate itself rather than being copied into the
            // old one.
            this.parent.activity.startDate = c;
            this.parent.activity.startDate.clear(Calendar.HOUR);
            this.parent.activity.startDate.clear(Calendar.MINUTE);
            this.parent.activity.startDate.clear(Calendar.SECOND);
            this.parent.activity.startDate.clear(Calendar.MILLISECOND);
            ((TextView) this.parent.activity.startItem.findViewById(R.id.tvInfo)).setText(ShowSettingActivity
                    .formatDate(this.parent.activity.startDate));
        }
    }
}
