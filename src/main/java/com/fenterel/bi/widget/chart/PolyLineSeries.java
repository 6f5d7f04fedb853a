package com.fenterel.bi.widget.chart;

import android.graphics.Point;
import android.view.View;

/**
 * scaledPoints has one entry per point, allocated once; PolyLineView overwrites them on every
 * draw.
 */
public final class PolyLineSeries 
{
	private View view;
	
	/**
	 * 高亮数据
	 */
	protected Point highlight;
	/**
	 * 经过坐标处理的高亮数据
	 */
	protected Point scaledHighlight;
	/**
	 * 图表数据
	 */
	protected Point[] points;
	/**
	 * 经过坐标处理的图表数据
	 */
	protected Point[] scaledPoints;
	/**
	 * 图表数据x的最大值
	 */
	protected int maxX;
	/**
	 * 图表数据y的最大值
	 */
	protected int maxY;
	/**
	 * 线的颜色
	 */
	protected int color;
	
	/**
	 * 构造PolyLineSeries
	 * @param points 数据
	 * @param maxX x的最大值
	 * @param maxY y的最大值
	 * @param color 图表颜色
	 */
	public PolyLineSeries(View view, Point[] points
			, int maxX, int maxY, int color)
	{
		this.view = view;
		this.points = points;
		this.scaledPoints = new Point[points.length];
		for(int i=0; i<points.length; i++)
		{
			this.scaledPoints[i] = new Point();
		}
		this.maxX = maxX;
		this.maxY = maxY;
		this.color = color;
	}
	
	/**
	 * 设置高亮数据
	 * @param highlight 高亮数据
	 */
	public final void setHighlight(Point highlight)
	{
		// The fresh scaledHighlight gets its pixel position on the next onDraw, which invalidate
		// requests. A null highlight clears it.
		this.highlight = highlight;
		scaledHighlight = highlight != null ? new Point() : null;
		view.invalidate();
	}

}
