/*
 * Lets the user pick a period (day, week or month, stored as 1, 2 or 3) and a start and end date.
 * It starts from the values in its intent, or from the last seven days by day when the intent has
 * no extras. Row clicks go to SettingTypeClickListener and SettingDateClickListener, which each
 * get this activity. The confirm button checks the span against the period and returns the range
 * and period to the caller with result code 1.
 */
package com.fenterel.bi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenterel.bi.R;
import com.fenterel.bi.update.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ShowSettingActivity extends NowActivity implements View.OnClickListener {

	Context context;
	/**
	 * These are not private, so other classes in this package can read and change the range and
	 * period.
	 */
	Calendar startDate;
	Calendar endDate;
	int period;

	/**
	 * Start and end rows built from show_setting_item; each date is shown in the row's tvInfo
	 * view.
	 */
	View startItem;
	View endItem;

	View dayOption;
	View weekOption;
	View monthOption;
	private PlbsComApp app;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		app = PlbsComApp.getInstance();
		this.context = this;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_setting);

		/* 初始化 */
		if (this.getIntent().getExtras() == null) {
			endDate = Calendar.getInstance();
			startDate = Calendar.getInstance();
			startDate.add(Calendar.DATE, -6);
			period = 1;
		} else {
			startDate = (Calendar) getIntent().getExtras().getSerializable(
					"start_date");
			endDate = (Calendar) getIntent().getExtras().getSerializable(
					"end_date");
			period = getIntent().getExtras().getInt("period");
		}

		findViewById(R.id.loLeft).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tvTitle)).setText("筛选");
		((TextView) findViewById(R.id.tvRight)).setText(R.string.commit_yes);

		findViewById(R.id.loLeft).setOnClickListener(this);
		findViewById(R.id.loRight).setOnClickListener(this);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout loPeriod = (LinearLayout) findViewById(R.id.loPeriod);
		// The three period rows reuse the item layout with dividers between them, and each starts
		// with a hidden check mark.
		dayOption = inflater.inflate(R.layout.show_setting_item, null);
		weekOption = inflater.inflate(R.layout.show_setting_item, null);
		monthOption = inflater.inflate(R.layout.show_setting_item, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		loPeriod.addView(dayOption, params);
		addDivider(loPeriod);
		loPeriod.addView(weekOption, params);
		addDivider(loPeriod);
		loPeriod.addView(monthOption, params);
		((TextView) dayOption.findViewById(R.id.tvName)).setText("日");
		((TextView) weekOption.findViewById(R.id.tvName)).setText("周");
		((TextView) monthOption.findViewById(R.id.tvName)).setText("月");
		((ImageView) dayOption.findViewById(R.id.ivMark))
				.setImageResource(R.drawable.ic_check);
		((ImageView) weekOption.findViewById(R.id.ivMark))
				.setImageResource(R.drawable.ic_check);
		((ImageView) monthOption.findViewById(R.id.ivMark))
				.setImageResource(R.drawable.ic_check);
		((ImageView) dayOption.findViewById(R.id.ivMark))
				.setVisibility(View.INVISIBLE);
		((ImageView) weekOption.findViewById(R.id.ivMark))
				.setVisibility(View.INVISIBLE);
		((ImageView) monthOption.findViewById(R.id.ivMark))
				.setVisibility(View.INVISIBLE);

		// Only the mark for the current period is shown; a period other than 1, 2 or 3 shows none.
		if (period == 1) {
			((ImageView) dayOption.findViewById(R.id.ivMark))
					.setVisibility(View.VISIBLE);
		} else if (period == 2) {
			((ImageView) weekOption.findViewById(R.id.ivMark))
					.setVisibility(View.VISIBLE);
		} else if (period == 3) {
			((ImageView) monthOption.findViewById(R.id.ivMark))
					.setVisibility(View.VISIBLE);
		}

		dayOption.setOnClickListener(new SettingTypeClickListener(this));
		weekOption.setOnClickListener(new SettingTypeClickListener(this));
		monthOption.setOnClickListener(new SettingTypeClickListener(this));

		final LinearLayout loDate = (LinearLayout) findViewById(R.id.loDate);
		startItem = inflater.inflate(R.layout.show_setting_item, null);
		endItem = inflater.inflate(R.layout.show_setting_item, null);
		loDate.addView(startItem, params);
		addDivider(loDate);
		loDate.addView(endItem, params);
		((TextView) startItem.findViewById(R.id.tvName)).setText("起始");
		((TextView) endItem.findViewById(R.id.tvName)).setText("结束");
		((TextView) startItem.findViewById(R.id.tvInfo))
				.setText(formatDate(startDate));
		((TextView) endItem.findViewById(R.id.tvInfo))
				.setText(formatDate(endDate));
		((ImageView) startItem.findViewById(R.id.ivMark))
				.setImageResource(R.drawable.ic_more);
		((ImageView) endItem.findViewById(R.id.ivMark))
				.setImageResource(R.drawable.ic_more);

		startItem.setOnClickListener(new SettingDateClickListener(this));
		endItem.setOnClickListener(new SettingDateClickListener(this));
	}

	/**
	 * Formats in the default time zone, creating a new formatter on each call so that no instance
	 * is shared.
	 */
	static String formatDate(Calendar date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(new Date(date.getTimeInMillis()));
	}

	/**
	 * Adds a 1-pixel-high light gray line across the layout, inset 16 dp on each side.
	 */
	private void addDivider(LinearLayout loChartList) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		params.leftMargin = DensityUtil.dp2px(context, 16);
		params.rightMargin = DensityUtil.dp2px(context, 16);
		View divider = new View(context);
		divider.setBackgroundColor(getResources().getColor(R.color.lightgray));
		loChartList.addView(divider, params);
	}

	/**
	 * Counts whole days by dividing the millisecond gap by 86400000 and dropping the remainder, so
	 * a gap of 6 days and 23 hours gives 6. An end that is not after the start gives 0.
	 */
	private static int daysBetween(long from, long to) {
		if (from >= to)
			return 0;
		return (int) ((to - from) / 86400000L);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.loLeft:
				finish();
				break;
			case R.id.loRight:
				// A week needs at least 6 whole days between the ends, which is seven days
				// counting both. A month needs at least one less than the number of days in the
				// start date's month: a start in a 30-day month needs 29, and one in February of a
				// common year needs 27. The day period has no check.
				if (period == 2
						&& daysBetween(
								startDate.getTimeInMillis(),
								endDate.getTimeInMillis()) < 6) {
					Toast.makeText(context, "时间跨度小于1周", Toast.LENGTH_SHORT).show();
				} else if (period == 3
						&& (daysBetween(
								startDate.getTimeInMillis(),
								endDate.getTimeInMillis()) < startDate.getActualMaximum(Calendar.DATE) - 1)) {
					Toast.makeText(context, "时间跨度小于1个月", Toast.LENGTH_SHORT).show();
				} else {
					// The result carries the same keys that start puts in, and ShowActivity reads
					// them when the request code is 101.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("start_date", startDate);
					bundle.putSerializable("end_date", endDate);
					bundle.putInt("period", period);
					intent.putExtras(bundle);
					setResult(1, intent);
					finish();
				}
				break;
		}
	}

	/**
	 * Nothing starts unless the context is an Activity; 101 is the request code that ShowActivity
	 * checks for in onActivityResult.
	 */
	public static void start(Context context, Calendar startDate,
							 Calendar endDate, int period) {
		Intent intent = new Intent(context, ShowSettingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		bundle.putSerializable("start_date", startDate);
		bundle.putSerializable("end_date", endDate);
		bundle.putInt("period", period);
		intent.putExtras(bundle);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 101);
		}
	}
}
