/*
 * Container that inflates pie_chart, exposes its PieView and ChartView as public fields, and gives
 * the table a PieChartListener built with this container.
 */
package com.fenterel.bi.widget.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenterel.bi.R;

public class PieChartView extends LinearLayout {
	private Context context;
	public PieView pieView;
	public ChartView chartView;

	private View root;
	
	public PieChartView(Context context) {
		super(context);
		init(context);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		root = LayoutInflater.from(this.context).inflate(R.layout.pie_chart,
				null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(root, lp);
		pieView = (PieView) root.findViewById(R.id.pieView);
		chartView = (ChartView) root.findViewById(R.id.chartView);
		// Runs last in init, after both views are found, so the container the listener receives
		// already holds them.
		chartView.setSelectionListener(new PieChartListener(this));
	}
}
