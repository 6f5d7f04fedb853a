/*
 * Selection listener that passes a selected index to the pie chart's inner view to select that
 * slice.
 */
package com.fenterel.bi.widget.chart;

final class PieChartListener implements SelectListener 
{
	final PieChartView chart;
	
	PieChartListener(PieChartView chart)
	{
		this.chart = chart;
	}
	
	@Override
	public final void onSelect(int position) 
	{
		chart.pieView.select(position);
	}
}
