/*
 * Custom view that draws one polyline series. On each draw it scales the points to the view size,
 * then draws segments, dots, a faint fill under the line and a ring at the highlighted point.
 * createSeries must run before the first draw, because onDraw reads the series.
 */
package com.fenterel.bi.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.fenterel.bi.R;
import com.fenterel.bi.update.DensityUtil;

public class PolyLineView extends View
{
	private Context context;
	private Paint linePaint;
	private Path fillPath;
	private Paint highlightPaint;
	
	private PolyLineSeries series;
	
	public PolyLineView(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		
		init(context);
	}
	
	public PolyLineView(Context context, AttributeSet set) {
		super(context, set);
		
		init(context);
	}
	
	public PolyLineView(Context context) {
		super(context);
		
		init(context);
	}
	
	private void init(Context context)
	{
		this.context = context;
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPath = new Path();
		highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	/**
	 * 创建Series
	 * @param color 图表颜色
	 */
	public final PolyLineSeries createSeries(Point[] points, int maxX, int maxY, int color){
		// The series keeps this view so that its setHighlight can invalidate it. Each call
		// replaces the previous series.
		series = new PolyLineSeries(this, points, maxX, maxY, color);
		return series;
	}
	/**
	 * 创建Series 默认颜色
	 */
	public final PolyLineSeries createSeries(Point[] points, int maxX, int maxY) {
		series = new PolyLineSeries(this, points, maxX, maxY, context.getResources().getColor(R.color.cyan));
		return series;
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		// A zero maximum becomes 1 before it is used as a divisor, and this rewrites the series'
		// own field.
		if(series.maxY == 0) {
			series.maxY = 1;
		}
		if(series.maxX == 0) {
			series.maxX = 1;
		}
		for(int i=0; i<series.points.length; i++)
		{
			// Integer scaling to pixels, with y flipped because canvas y grows downward. With
			// width 300, maxX 10 and x 4 the result is 120; with height 200, maxY 50 and y 10 it
			// is 200 - 40 = 160.
			series.scaledPoints[i].x = series.points[i].x * getWidth() / series.maxX;
			series.scaledPoints[i].y = getHeight() - series.points[i].y * getHeight() / series.maxY;
		}
		if(series.highlight != null) {
			series.scaledHighlight.x = series.highlight.x * getWidth() / series.maxX;
			series.scaledHighlight.y = getHeight() - series.highlight.y * getHeight() / series.maxY;
		}
		
		linePaint.reset();
		linePaint.setColor(series.color);
		linePaint.setStrokeWidth(DensityUtil.dp2px(context, 1.0f));
		// Each segment joins point i to point i+1, so a single point draws no line.
		for(int i=0; i<series.scaledPoints.length-1; i++)
		{
			canvas.drawLine(series.scaledPoints[i].x, series.scaledPoints[i].y
					, series.scaledPoints[i+1].x, series.scaledPoints[i+1].y
					, linePaint);
		}
		
		for(int i=0; i<series.scaledPoints.length; i++)
		{
			canvas.drawCircle(series.scaledPoints[i].x, series.scaledPoints[i].y
					, DensityUtil.dp2px(context, 1.5f), linePaint);
		}
		
		// The same paint, now at alpha 32, fills the area under the line later in a faint version
		// of the series color.
		linePaint.setAlpha(32);
		fillPath.reset();
		// The path rises from the bottom edge under the first point, follows the line and drops
		// back under the last point, so it needs at least one point.
		fillPath.moveTo(series.scaledPoints[0].x, getHeight());
		fillPath.lineTo(series.scaledPoints[0].x, series.scaledPoints[0].y);
		for(int i=1; i<series.scaledPoints.length; i++)
		{
			fillPath.lineTo(series.scaledPoints[i].x, series.scaledPoints[i].y);
		}
		fillPath.lineTo(series.scaledPoints[series.scaledPoints.length-1].x, getHeight());
		fillPath.close();
		
		highlightPaint.setColor(series.color);
		highlightPaint.setStyle(Paint.Style.STROKE);
		highlightPaint.setStrokeWidth(DensityUtil.dp2px(context, 2.0f));
		// Non-null only after setHighlight with a point.
		if(series.scaledHighlight != null)
		{
			canvas.drawCircle(series.scaledHighlight.x, series.scaledHighlight.y
					, DensityUtil.dp2px(context, 4.0f), highlightPaint);
		}
		
		canvas.drawPath(fillPath, linePaint);
	}
}
