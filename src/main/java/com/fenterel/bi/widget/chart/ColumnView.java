/*
 * Bar chart view: setData wraps the points in a PolyLineSeries, and onDraw turns each point into a
 * bar standing on the bottom edge, its height set by y over the series maxY. setData must run
 * before the first draw, because onDraw reads columnData directly.
 */
package com.fenterel.bi.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fenterel.bi.R;

public class ColumnView extends View {
	private Context context;
	private Paint barPaint;
	private Paint fillPaint;
	private Rect bounds;
	private PolyLineSeries columnData;
	private Path path;

	public ColumnView(Context context) {
		super(context);
		init(context);
	}

	public ColumnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ColumnView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		path = new Path();
		bounds = new Rect();
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public final PolyLineSeries setData(Point[] points, int maxX,
			int maxY, int color) {
		columnData = new PolyLineSeries(this, points, maxX, maxY, color);
		return columnData;
	}

	public final PolyLineSeries setData(Point[] points, int maxX,
			int maxY) {
		columnData = new PolyLineSeries(this, points, maxX, maxY, context
				.getResources().getColor(R.color.cyan));
		return columnData;
	}

	// 设置测值
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Coordinates
		int groupWidth = columnData.points.length > 0 ? this.getWidth() / columnData.points.length : 0;
		int barWidth = this.getWidth() / 28;
		for (int i = 0; i < columnData.points.length; i++) {
			// Centres the bar in its slot: width 280 with 4 points gives slots of 70 and bars of
			// 10, so x = 1 yields 3 * 70 / 2 - 5 = 100, a bar from 100 to 110.
			columnData.scaledPoints[i].x = (1 + columnData.points[i].x
					* 2)
					* groupWidth / 2 - barWidth / 2;
			// Scales y against maxY, e.g. height 200, y 30, maxY 100 gives a top of 140; maxY must
			// be nonzero.
			columnData.scaledPoints[i].y = this.getHeight()
					- this.getHeight() * columnData.points[i].y
					/ columnData.maxY;
		}

		barPaint.setColor(columnData.color);

		fillPaint.setStyle(Paint.Style.FILL);

		for (int i = 0; i < columnData.points.length; i++) {
			bounds.set(columnData.scaledPoints[i].x,
					columnData.scaledPoints[i].y,
					columnData.scaledPoints[i].x + barWidth, this.getHeight());
			canvas.drawRect(bounds, barPaint);
		}
	}
}
