/*
 * Container that inflates coor_chart, exposes its CoorView and ChartView as public fields, and
 * joins them by giving the table a CoorChartListener built with this container.
 */
package com.fenterel.bi.widget.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenterel.bi.R;

public class CoorChartView extends LinearLayout {
	private Context context;
	public CoorView coorView;
	public ChartView chartView;

	public CoorChartView(Context context) {
		super(context);
		init(context);
	}

	public CoorChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		View sv = LayoutInflater.from(this.context).inflate(R.layout.coor_chart, null);
		coorView = (CoorView) sv.findViewById(R.id.coorView);
		int fill = ViewGroup.LayoutParams.FILL_PARENT;
		LayoutParams lp = new LayoutParams(fill, fill);
		addView(sv, lp);
		chartView = (ChartView) sv.findViewById(R.id.chartView);
		// Runs after both fields are assigned, so the container the listener receives already
		// holds both views.
		chartView.setSelectionListener(new CoorChartListener(this));
	}
}
