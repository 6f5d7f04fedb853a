/*
 * Axis chart built from the coor layout. Callers set one series with setSeries, may add polyline
 * series or trim back to the first, then call render. render finds the largest x and y over all
 * series, picks rounded axis steps, and redraws the title, the legend, five y ticks and an x
 * scale. It then replaces the plotted views with one PolyLineView or ColumnView per series.
 * seriesList and seriesTypes are parallel lists, and renderedSeries keeps each view's returned
 * PolyLineSeries so highlightPoint can mark a point on the first one.
 */
package com.fenterel.bi.widget.chart;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenterel.bi.R;
import com.fenterel.bi.update.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CoorView extends RelativeLayout {
	private Context context;
	private List seriesList = new ArrayList();
	/**
	 * Parallel to seriesList: 1 draws a polyline, 2 draws columns.
	 */
	private List seriesTypes = new ArrayList();
	private int[] seriesColors;
	private int yStep;
	private int xStep;
	private int xCount;
	private View root;
	private String title;
	private Drawable titleImage;
	/**
	 * 11 picks the stepped x scale and 12 the one-cell-per-label scale.
	 */
	private int chartType;
	private List renderedSeries = new ArrayList();
	private List seriesViews = new ArrayList();

	public CoorView(Context context) {
		super(context);
		init(context);
	}

	public CoorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CoorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		root = LayoutInflater.from(this.context).inflate(R.layout.coor, null);
		seriesColors = new int[4];
		this.seriesColors[0] = context.getResources().getColor(R.color.cyan);
		this.seriesColors[1] = context.getResources().getColor(R.color.green);
		this.seriesColors[2] = context.getResources().getColor(R.color.blue);
		this.seriesColors[3] = context.getResources().getColor(R.color.gray);
	}

	public final void setSeries(String[] labels, int[] values, String title, int seriesType) {
		seriesList.clear();
		seriesTypes.clear();
		PieData series = new PieData(labels, values, title);
		seriesList.add(series);
		seriesTypes.add(seriesType);
		// series type 1 (polyline) uses x scale 11, type 2 (column) uses x scale 12
		if (seriesType == 1)
			chartType = 11;
		else if (seriesType == 2)
			chartType = 12;
		// Types other than 1 and 2 leave chartType unchanged. Zeroing xStep makes the next render
		// recompute it from the data.
		xStep = 0;
	}

	public final void addSeries(String[] labels, int[] values, String title) {
		PieData series = new PieData(labels, values, title);
		seriesList.add(series);
		// Series added here are always polylines.
		seriesTypes.add(1);
	}

	public final void trimSeries() {
		// Keeps only the first series and its type; with one series or none it changes nothing.
		if (seriesList.size() > 1) {
			PieData series0 = (PieData) seriesList.get(0);
			seriesList.clear();
			seriesList.add(series0);
			int seriesType0 = ((Integer) seriesTypes.get(0)).intValue();
			seriesTypes.clear();
			seriesTypes.add(seriesType0);
		}
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void render() {
		int maxX = 0;
		int maxY = 0;
		for (Object item : seriesList) {
			PieData series = (PieData) item;
			for (Point point : series.points) {
				if (point.x > maxX)
					maxX = point.x;
				if (point.y > maxY)
					maxY = point.y;
			}

		}

		// The x step is kept across renders until setSeries zeroes it; a computed step of 0
		// becomes 1.
		if (xStep == 0) {
			xStep = niceStep(maxX);
			xStep = xStep != 0 ? xStep : 1;
		}
		// Rounds up so the axis reaches maxX: maxX 23 gives step 5 and 27 / 5 = 5 intervals,
		// spanning 25.
		xCount = (xStep + maxX - 1) / xStep;
		// Five y ticks of yStep each, so the top tick, 5 * yStep, covers maxY.
		yStep = niceStep(maxY);
		yStep = yStep != 0 ? yStep : 1;
		// Adding a view that already has a parent throws, so root is detached first and repeated
		// renders keep one copy.
		removeView(root);
		addView(root);
		if (title != null)
			((TextView) root.findViewById(R.id.tvTitle)).setText(title);
		if (titleImage != null) {
			((ImageView) root.findViewById(R.id.ivTitleImage)).setImageDrawable(titleImage);
		}
		LinearLayout loPolyLineName = (LinearLayout) root
				.findViewById(R.id.loPolyLineName);
		loPolyLineName.removeAllViews();
		for (int i = 0; i < seriesList.size(); i++) {
			TextView tvLegend = new TextView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.leftMargin = DensityUtil.dp2px(context, 4.0F);
			loPolyLineName.addView(tvLegend, lp);
			tvLegend.setText(((PieData) seriesList.get(i)).title);
			tvLegend.setTextSize(14);
			int padding = DensityUtil.dp2px(context, 4.0F);
			tvLegend.setPadding(padding, 0, padding, 0);
			// Only four colours exist: the first four legends get them, and drawSeries reuses them in
			// turn.
			if (seriesColors.length > i)
				tvLegend.setTextColor(seriesColors[i]);
		}

		drawYScale(root);
		if (chartType == 11)
			drawXScaleLabels(root);
		else if (chartType == 12)
			drawXScaleAlt(root);
		drawSeries();

	}

	/**
	 * Needs a prior render; passes the first series' point at that index to the first rendered
	 * series. A negative index throws.
	 */
	public final void highlightPoint(int pointIndex) {
		if (seriesList.size() > 0) {
			PieData series = (PieData) seriesList.get(0);
			if (series.points.length > pointIndex) {
				Point point = series.points[pointIndex];
				PolyLineSeries line = (PolyLineSeries) renderedSeries.get(0);
				line.setHighlight(point);
			}
		}
	}

	private void drawYScale(View layout) {
		LinearLayout loYScale = (LinearLayout) layout
				.findViewById(R.id.loYScale);
		loYScale.removeAllViews();
		// Builds the rows top down, from 5 * yStep to yStep.
		for (int i = 5; i > 0; i--) {
			View yScale = LayoutInflater.from(context).inflate(
					R.layout.coor_y, null);
			TextView tvScaleY = (TextView) yScale.findViewById(R.id.tvScaleY);
			View background = yScale.findViewById(R.id.backgroundY);
			int scaleValue = yStep * i;
			String text;
			// Exact multiples of 10000 above 10000 use the 万 unit: 50000 shows as 5万, while 10000
			// and 15000 print in full.
			if (scaleValue > 10000
					&& scaleValue == scaleValue / 10000 * 10000)
				text = String.format("%d万", scaleValue / 10000);
			else
				text = Integer.toString(scaleValue);
			tvScaleY.setText(text);
			background
					.setBackgroundColor(i % 2 == 0 ? context.getResources()
							.getColor(R.color.light2gray) : context
							.getResources().getColor(R.color.light3gray));
			int fill = ViewGroup.LayoutParams.FILL_PARENT;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(fill,
					fill);
			lp.weight = 1.0F;
			loYScale.addView(yScale, lp);
		}

	}

	private void drawXScaleLabels(View layout) {
		LinearLayout loXScale = (LinearLayout) layout
				.findViewById(R.id.loXScale);
		loXScale.removeAllViews();
		for (int i = 0; i < xCount; i++) {
			View xScale = LayoutInflater.from(context).inflate(
					R.layout.coor_x1, null);
			TextView tvScaleX = (TextView) xScale.findViewById(R.id.tvScaleX);
			PieData series = (PieData) seriesList.get(0);
			// Each cell shows the label at the right end of its step, so step 5 gives labels 5,
			// 10, 15…; an index past the labels leaves a blank cell that still holds its space.
			int index = (i + 1) * xStep;
			if (index < series.labels.length) {
				String text = series.labels[index] != null ? series.labels[index]
						: "";
				// Keeps only the text after the first dash, e.g. a-b-c becomes b-c; a null label
				// shows empty.
				int j = text.indexOf("-");
				if (text.contains("-"))
					text = text.substring(j + 1);
				tvScaleX.setText(text);
			}
			int fill = ViewGroup.LayoutParams.FILL_PARENT;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(fill,
					fill);
			lp.weight = 1.0F;
			loXScale.addView(xScale, lp);
		}

	}

	private void drawXScaleAlt(View layout) {
		LinearLayout loXScale = (LinearLayout) layout
				.findViewById(R.id.loXScale);
		loXScale.removeAllViews();
		// One cell per label of the first series, used for column charts, with the same dash
		// trimming.
		for (int i = 0; i < ((PieData) seriesList.get(0)).labels.length; i++) {
			View xScale = LayoutInflater.from(context).inflate(
					R.layout.coor_x2, null);
			TextView tvScaleX = (TextView) xScale.findViewById(R.id.tvScaleX);
			PieData series = (PieData) seriesList.get(0);
			int index = i;
			if (index < series.labels.length) {
				String text = series.labels[index] != null ? series.labels[index]
						: "";
				int j = text.indexOf("-");
				if (text.contains("-"))
					text = text.substring(j + 1);
				tvScaleX.setText(text);
			}
			int fill = ViewGroup.LayoutParams.FILL_PARENT;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(fill,
					fill);
			lp.weight = 1.0F;
			loXScale.addView(xScale, lp);
		}

	}

	private void drawSeries() {
		FrameLayout loContent = (FrameLayout) root
				.findViewById(R.id.loContent);
		// Removes every view added by earlier renders.
		for (Object view : seriesViews)
			loContent.removeView((View) view);

		// Both lists are refilled below in series order.
		seriesViews.clear();
		renderedSeries.clear();
		for (int i = 0; i < seriesList.size(); i++) {
			// A type other than 1 or 2 gets no view and no rendered entry.
			if (((Integer) seriesTypes.get(i)).intValue() == 1) {
				PolyLineView polyLineView = new PolyLineView(context);
				// Axis maxima xStep * xCount and yStep * 5 scale each series to the drawn axes.
				renderedSeries.add(polyLineView.createSeries(((PieData) seriesList.get(i)).points, xStep * xCount, yStep * 5, seriesColors[i % seriesColors.length]));
				addSeriesView(polyLineView);
			} else if (((Integer) seriesTypes.get(i)).intValue() == 2) {
				ColumnView s = new ColumnView(context);
				renderedSeries.add(s.setData(((PieData) seriesList.get(i)).points, xStep * xCount, yStep * 5, seriesColors[i % seriesColors.length]));
				addSeriesView(s);
			}
		}

	}

	/**
	 * Records the view so the next drawSeries can remove it.
	 */
	private void addSeriesView(View view) {
		FrameLayout loContent = (FrameLayout) root
				.findViewById(R.id.loContent);
		int fill = ViewGroup.LayoutParams.FILL_PARENT;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(fill,
				fill);
		loContent.addView(view, lp);
		seriesViews.add(view);
	}

	/**
	 * Returns a step whose five multiples reach range. While range exceeds 45 it is divided by 10,
	 * rounding up, and factor grows tenfold. For 230, range becomes 23 and factor 10, so step =
	 * (23 + 4) / 5 = 5 and the result is 50, giving ticks up to 250. A range of 0 gives 0.
	 */
	private static int niceStep(int range) {
		int factor = 1;
		for (; range > 45; range = (range + 9) / 10)
			factor *= 10;

		int step = (range + 5 - 1) / 5;
		return factor * step;
	}
}
