/*
 * Click listener bound to one item index that passes the click to the chart view's selection
 * listener, and does nothing when none is set.
 */
package com.fenterel.bi.widget.chart;

import android.view.View;

/**
 * 图表项被点击时的监听器
 *
 */
final class ChartItemClickListener implements View.OnClickListener 
{
	final ChartView chartView;
	/**
	 * 点击项的索引
	 */
	private final int index;
	
	ChartItemClickListener(ChartView chartView, int index)
	{
		this.chartView = chartView;
		this.index = index;
	}
	
	/**
	 * 通知图表某项被点击
	 */
	@Override
	public final void onClick(View view) 
	{
		if(chartView.selectionListener != null)
		{
			chartView.selectionListener.onSelect(index);
		}
	}
	
}
