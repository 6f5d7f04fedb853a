/*
 * Table of one or more value series that share labels. Callers fill the series with replaceSeries
 * and addSeries, then call renderTable, which rebuilds one row per point of the first series. Each
 * row shows that point's label and one cell per series, and gets a click listener built with this
 * view and the row index. setYLabels separately fills the header strip with a title cell and one
 * cell per label, and setSelectionListener stores its listener in a package-visible field.
 */
package com.fenterel.bi.widget.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenterel.bi.R;
import com.fenterel.bi.service.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class ChartView extends LinearLayout {
	private Context context;
	private View chartLayout;
	SelectListener selectionListener;
	private TableLayout table;
	/**
	 * Holds PieData entries in insertion order; renderTable reads them as columns.
	 */
	private List series = new ArrayList();

	public ChartView(Context context) {
		super(context);
		initViews(context);
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		chartLayout = LayoutInflater.from(this.context).inflate(
				R.layout.chart, null);
		// The inflated chart fills this layout.
		int fill = ViewGroup.LayoutParams.FILL_PARENT;
		LayoutParams lp = new LayoutParams(fill, fill);
		this.addView(chartLayout, lp);
		table = (TableLayout) chartLayout.findViewById(R.id.tlChart);
	}

	public final void setYLabels(String title, String[] labels) {
		LinearLayout loYTitle = (LinearLayout) chartLayout
				.findViewById(R.id.loYTitle);
		loYTitle.removeAllViews();
		TextView cell = createCell(loYTitle);
		cell.setText(title);
		cell.setTextSize(14);
		cell.setTextColor(context.getResources().getColor(R.color.white));
		for (int i = 0; i < labels.length; i++) {
			cell = createCell(loYTitle);
			cell.setText(labels[i]);
			cell.setTextSize(14);
			cell.setTextColor(context.getResources().getColor(R.color.white));
		}
	}

	public final void replaceSeries(String[] labels,
			int[] values, String title) {
		// Clearing first makes this series the first column, so it sets the row count and labels
		// for renderTable.
		series.clear();
		PieData data = new PieData(labels, values, title);
		series.add(data);
	}

	public final void addSeries(String[] labels,
			int[] values, String title) {
		PieData data = new PieData(labels, values, title);
		series.add(data);
	}

	public final void renderTable() {
		table.removeAllViews();
		// The first series sets the row count, so at least one series must be present or get(0)
		// throws.
		int numItems = ((PieData) series.get(0)).points.length;
		for (int i = 0; i < numItems; i++) {
			TableRow chartItem = (TableRow) LayoutInflater.from(context)
					.inflate(R.layout.chart_item, null);
			LinearLayout loY = (LinearLayout) chartItem.findViewById(R.id.loY);
			TextView tvX = (TextView) chartItem.findViewById(R.id.tvX);
			for (int j = 0; j < series.size(); j++) {
				TextView cell = createCell(loY);
				cell.setTextColor(context.getResources().getColor(R.color.cyan));
				cell.setTextSize(16);
				// For a series shorter than the first, later rows throw here; the exception is
				// logged and the cell stays blank.
				try {
					cell.setText(Integer
							.toString(((PieData) series.get(j)).points[i].y));
				} catch (Exception e) {
					AppLogger
							.logException("", e);
				}
			}

			tvX.setText((((PieData) series.get(0)).labels[i]));
			// Stripes the rows: even indexes get light2gray, odd ones light3gray.
			chartItem
					.setBackgroundColor(i % 2 == 0 ? context.getResources()
							.getColor(R.color.light2gray) : context
							.getResources().getColor(R.color.light3gray));

			chartItem.setOnClickListener(new ChartItemClickListener(this,i));
			table.addView(chartItem);
		}
	}

	private TextView createCell(LinearLayout container) {
		TextView cell = new TextView(context);
		cell.setGravity(Gravity.CENTER);
		int fill = ViewGroup.LayoutParams.FILL_PARENT;
		LayoutParams lp = new LayoutParams(fill, LayoutParams.WRAP_CONTENT);
		// Equal weight 1 gives every cell in a container the same share of space.
		lp.weight = 1;
		container.addView(cell, lp);
		return cell;
	}

	public final void setSelectionListener(SelectListener listener) {
		this.selectionListener = listener;
	}
}
