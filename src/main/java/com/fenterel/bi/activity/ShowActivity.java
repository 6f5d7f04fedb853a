/*
 * Shows one chart from the ShapeData in its intent: a coordinate chart when types[0] is 2 or 3,
 * otherwise a pie chart, each with a table of all point groups. The period buttons load the same
 * range moved back a week, a month or a year through CompareLoadTask, and that data is then drawn
 * over the chart. The settings button opens ShowSettingActivity, and its result reloads the chart
 * through ShowLoadTask. Both tasks share the loading flag, so only one of them is started at a
 * time.
 */
package com.fenterel.bi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterel.bi.R;
import com.fenterel.bi.model.ShapeData;
import com.fenterel.bi.update.DensityUtil;
import com.fenterel.bi.widget.LoadingDialog;
import com.fenterel.bi.widget.chart.ChartView;
import com.fenterel.bi.widget.chart.CoorChartView;
import com.fenterel.bi.widget.chart.CoorView;
import com.fenterel.bi.widget.chart.PieChartView;
import com.fenterel.bi.widget.chart.PieView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ShowActivity extends NowActivity implements View.OnClickListener {

	Context context;
	/**
	 * Set before a CompareLoadTask or ShowLoadTask starts; while it is true, period buttons and
	 * settings results start no task.
	 */
	boolean loading;
	LoadingDialog loadingDialog;

	private Calendar startDate;
	private Calendar endDate;
	private int period;
	private int shopId;
	private int sourceId;

	ShapeData chartData;
	ShapeData pendingData;
	/**
	 * Only one of coorChartView and pieChartView is created, chosen by types[0] in onCreate; the
	 * other stays null.
	 */
	CoorChartView coorChartView;
	private PieChartView pieChartView;
	private PlbsComApp app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		app = PlbsComApp.getInstance();
		this.context = this;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show);

		/* 初始化 */
		chartData = (ShapeData) getIntent().getExtras().getSerializable(
				"2DData");
		shopId = getIntent().getExtras().getInt("ShopID");
		// The chart's code is sent as the source id with every load.
		sourceId = chartData.code;
		// The default range runs from six days before today to today, seven days counting both
		// ends, with period 1.
		endDate = Calendar.getInstance();
		endDate.clear(Calendar.HOUR);
		endDate.clear(Calendar.MINUTE);
		endDate.clear(Calendar.SECOND);
		endDate.clear(Calendar.MILLISECOND);
		startDate = Calendar.getInstance();
		startDate.add(Calendar.DATE, -6);
		period = 1;

		loadingDialog = new LoadingDialog(this);

		findViewById(R.id.loLeft).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tvTitle)).setText(chartData.description);
		((ImageView) findViewById(R.id.ivRight))
				.setImageResource(R.drawable.selector_ic_settings);

		findViewById(R.id.loLeft).setOnClickListener(this);
		findViewById(R.id.loRight).setOnClickListener(this);

		LinearLayout loRoot = ((LinearLayout) findViewById(R.id.loRoot));
		/* 添加折线图 */
		if (chartData.types[0] == 2 || chartData.types[0] == 3) {
			coorChartView = new CoorChartView(context);
		} else {
			pieChartView = new PieChartView(context);
			findViewById(R.id.ivCompare).setVisibility(View.GONE);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = DensityUtil.dp2px(context, 4);
		params.bottomMargin = DensityUtil.dp2px(context, 4);
		params.leftMargin = DensityUtil.dp2px(context, 4);
		params.rightMargin = DensityUtil.dp2px(context, 4);
		if (coorChartView != null) {
			loRoot.addView(coorChartView, params);
			loRoot.invalidate();
		} else if (pieChartView != null) {
			loRoot.addView(pieChartView, params);
			loRoot.invalidate();
		}

		findViewById(R.id.tvPeriod0).setOnClickListener(this);
		findViewById(R.id.tvPeriod1).setOnClickListener(this);
		findViewById(R.id.tvPeriod2).setOnClickListener(this);
		findViewById(R.id.ivCompare).setOnClickListener(this);

		refreshCharts();
	}

	/**
	 * Uses the same types[0] test as onCreate, so it only reads the chart view that was actually
	 * created.
	 */
	final void refreshCharts() {
		if (chartData.types[0] == 2 || chartData.types[0] == 3) {
			CoorView coorView = (CoorView) coorChartView
					.findViewById(R.id.coorView);
			ChartView chartView = (ChartView) coorChartView
					.findViewById(R.id.chartView);
			coorView.setTitle(chartData.description);
			String seriesName = chartData.labels[0];
			// types[0] of 3 passes 2 to setSeries, and 2 passes 1. Group 0 alone is drawn on the
			// chart.
			coorView.setSeries(chartData.labels, chartData.pointGroups[0],
					seriesName, chartData.types[0] == 3 ? 2 : 1);
			coorView.render();
			chartView.setYLabels(chartData.title, chartData.subtitles);
			chartView.replaceSeries(chartData.labels, chartData.pointGroups[0],
					seriesName);
			// Groups after the first are added to the table only, each under the same series name.
			for (int i = 1; i < chartData.pointGroups.length; i++) {
				chartView.addSeries(chartData.labels, chartData.pointGroups[i],
						seriesName);
			}
			chartView.renderTable();
		} else {
			PieView pieView = (PieView) pieChartView
					.findViewById(R.id.pieView);
			ChartView chartView = (ChartView) pieChartView
					.findViewById(R.id.chartView);
			pieView.setTitle(chartData.description);
			pieView.highlight(getResources().getColor(R.color.white));
			String seriesName = chartData.labels[0];
			pieView.setData(chartData.labels, chartData.pointGroups[0],
					seriesName);
			pieView.buildLegend();
			chartView.setYLabels(chartData.title, chartData.subtitles);
			chartView.replaceSeries(chartData.labels, chartData.pointGroups[0],
					seriesName);
			for (int i = 1; i < chartData.pointGroups.length; i++) {
				chartView.addSeries(chartData.labels, chartData.pointGroups[i],
						seriesName);
			}
			chartView.renderTable();
		}
	}

	/* 在折线图上显示对比数据 */
	private void showCompareData() {
		// Only pendingData of type 2 is drawn, with trimSeries run before the new series is added;
		// other types leave the chart unchanged.
		if (pendingData.types[0] == 2) {
			CoorView coorView = (CoorView) coorChartView
					.findViewById(R.id.coorView);
			coorView.trimSeries();
			String seriesName = pendingData.labels[0];
			coorView.addSeries(pendingData.labels,
					pendingData.pointGroups[0], seriesName);
			coorView.render();
		}
	}

	/**
	 * Called by every load task when it ends, so the next load may run.
	 */
	final void executeNextTask() {
		loading = false;
	}

	/**
	 * Called by CompareLoadTask once pendingData is set: shows it over the chart.
	 */
	final void executePendingTask() {
		showCompareData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tvPeriod0:
				switchPeriod(1);
				break;
			case R.id.tvPeriod1:
				switchPeriod(2);
				break;
			case R.id.tvPeriod2:
				switchPeriod(3);
				break;
			case R.id.ivCompare:
				// The compare button only shows or hides the row of period buttons; a comparison
				// load starts when one of them is pressed.
				if (findViewById(R.id.loPeriod).getVisibility() != View.VISIBLE) {
					findViewById(R.id.loPeriod).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.loPeriod).setVisibility(View.GONE);
				}
				break;
			case R.id.loLeft:
				finish();
				break;
			case R.id.loRight:
				ShowSettingActivity.start(context, startDate, endDate, period);
				break;
		}
	}

	/**
	 * Copies startDate and endDate and moves both back one week (type 1), one month (type 2) or
	 * one year (type 3), leaving the fields unchanged. Calendar.add keeps the day in range, so a
	 * range ending on the 31st moved back into a 30-day month ends on the 30th. The dates are
	 * computed even while loading is true, but no task starts then.
	 */
	private void switchPeriod(int type) {
		Calendar calStartDate;
		Calendar calEndDate;
		if (type == 1) {
			calStartDate = Calendar.getInstance();
			calStartDate.setTimeInMillis(startDate.getTimeInMillis());
			calStartDate.add(Calendar.WEEK_OF_YEAR, -1);
			calEndDate = Calendar.getInstance();
			calEndDate.setTimeInMillis(endDate.getTimeInMillis());
			calEndDate.add(Calendar.WEEK_OF_YEAR, -1);
			calEndDate.setTimeInMillis(calEndDate.getTimeInMillis());
		} else if (type == 2) {
			calStartDate = Calendar.getInstance();
			calStartDate.setTimeInMillis(startDate.getTimeInMillis());
			calStartDate.add(Calendar.MONTH, -1);
			calEndDate = Calendar.getInstance();
			calEndDate.setTimeInMillis(endDate.getTimeInMillis());
			calEndDate.add(Calendar.MONTH, -1);
			calEndDate.setTimeInMillis(calEndDate.getTimeInMillis());
		} else if (type == 3) {
			calStartDate = Calendar.getInstance();
			calStartDate.setTimeInMillis(startDate.getTimeInMillis());
			calStartDate.add(Calendar.YEAR, -1);
			calEndDate = Calendar.getInstance();
			calEndDate.setTimeInMillis(endDate.getTimeInMillis());
			calEndDate.add(Calendar.YEAR, -1);
			calEndDate.setTimeInMillis(calEndDate.getTimeInMillis());
		} else {
			return;
		}
		if (loading == false) {
			loading = true;
			// The task gets shopId, the start, the end, period and sourceId, in that order, with
			// the dates as yyyy-MM-dd and the numbers as decimal strings.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String start = formatter.format(new Date(calStartDate
					.getTimeInMillis()));
			String end = formatter.format(new Date(calEndDate.getTimeInMillis()));

			new CompareLoadTask(this).execute(Integer.toString(shopId), start,
					end, Integer.toString(period), Integer.toString(sourceId));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code ShowSettingActivity.start uses, and 1 is the result code its
		// confirm button sets. Leaving that screen by back or the left button sets no result, so
		// nothing changes.
		if (requestCode == 101 && resultCode == 1) {
			// The new range and period are kept even while loading is true; only the reload is
			// skipped then.
			startDate = (Calendar) data.getExtras().getSerializable(
					"start_date");
			endDate = (Calendar) data.getExtras().getSerializable("end_date");
			period = data.getExtras().getInt("period");
			if (loading == false) {
				loading = true;
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String start = formatter.format(new Date(startDate
						.getTimeInMillis()));
				String end = formatter.format(new Date(endDate
						.getTimeInMillis()));

				new ShowLoadTask(this).execute(Integer.toString(shopId), start,
						end, Integer.toString(period), Integer.toString(sourceId));
			}
		}
	}

	/**
	 * Unlike the other start methods, this one calls startActivity and asks for no result.
	 */
	public static void start(Context context, ShapeData chartData, int shopId) {
		Intent intent = new Intent(context, ShowActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("2DData", chartData);
		bundle.putInt("ShopID", shopId);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
}
