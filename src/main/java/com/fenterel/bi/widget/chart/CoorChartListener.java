/*
 * Selection listener that turns a selected index into a highlighted point on the coordinate
 * chart's inner view.
 */
package com.fenterel.bi.widget.chart;

final class CoorChartListener implements SelectListener 
{
	final CoorChartView chartView;
	
	CoorChartListener(CoorChartView chartView)
	{
		this.chartView = chartView;
	}
	
	@Override
	public final void onSelect(int position) 
	{
		chartView.coorView.highlightPoint(position);
	}

}
