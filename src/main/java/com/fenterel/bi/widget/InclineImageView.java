/*
 * Image view that rotates its canvas before the normal image drawing; the angle and both pivot
 * fractions start at 0, so nothing turns until applyDefaultRotation runs.
 */
package com.fenterel.bi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class InclineImageView extends ImageView {
	private float rotationAngle; // in degrees
	private float pivotXFraction;
	private float pivotYFraction;

	public InclineImageView(Context context) {
		super(context);
	}

	public InclineImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InclineImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Turns the image a quarter anticlockwise about the point a third across and halfway down,
	 * e.g. (30, 30) for a 90×60 view; it shows at the next draw.
	 */
	public final void applyDefaultRotation() {
		rotationAngle = -90;
		pivotXFraction = 1f / 3;
		pivotYFraction = 1f / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.rotate(rotationAngle, getMeasuredWidth() * pivotXFraction,
				getMeasuredHeight() * pivotYFraction);

		super.onDraw(canvas);
	}
}
