/*
 * Holds a pie chart's labels and title, and each integer value both as a string and as a point
 * pairing its index with the value.
 */
package com.fenterel.bi.widget.chart;

import android.graphics.Point;

/**
 * 饼图数据
 *
 */
public final class PieData 
{
	/**
	 * Label数据
	 */
	public String[] labels;
	/**
	 * 值数据对应label
	 */
	public String[] values;
	/**
	 * 图标数值
	 */
	public Point[] points; 
	/**
	 * 指标标题
	 */
	public String title;
	
	public PieData(String[] labels, int[] values, String title)
	{
		points = new Point[labels.length];
		this.labels = labels;
		this.values = new String[values.length];
		// The loop runs over labels.length, so values needs at least that many entries.
		for(int i=0; i<labels.length; i++)
		{
			points[i] = new Point(i, values[i]);
			this.values[i] = String.valueOf(values[i]);
		}
		this.labels = labels;
		this.title = title;
	}

}
