/*
 * Pie chart on a SurfaceView that the user turns by dragging and flinging. setData converts values
 * into whole-degree slice angles, and startAngle holds the current rotation, which touch handling,
 * startFling and selectIndex all change. Surface callbacks record the size, centre and drawing
 * bounds, create a SurfaceDrawThread when the surface appears and start it on the first
 * surfaceChanged. Each touch event also goes to a GestureDetector, and both it and a
 * SurfaceHandler are given this view.
 */
package com.fenterel.bi.widget.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fenterel.bi.R;

import java.util.LinkedList;
import java.util.List;

public class PieSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, android.view.View.OnTouchListener {
	final static int[] SLICE_COLOR_RES = { R.color.blue,
			R.color.lightyellow, R.color.green, R.color.lightgray,
			R.color.lightorange, R.color.cyan, R.color.purple,
			R.color.sienna, R.color.black, R.color.red };
	/**
	 * Static, so all instances share the ten colours; each init refills them, and before any init
	 * they are all 0.
	 */
	static int sliceColors[] = new int[SLICE_COLOR_RES.length];
	static int labelColors[] = new int[2];
	Context context;
	int viewWidth;
	int viewHeight;
	int centerX;
	int centerY;
	Handler handler;
	RectF bounds;
	Paint paint;
	Canvas canvas;
	SurfaceHolder holder;
	float startAngle;
	boolean clockwise;
	boolean spinning;
	boolean ready;
	float velocity;
	int sliceCount;
	float angleStep;
	float density;
	int selectedIndex;
	SliceSelectListener touchListener;
	private float touchStartAngle;
	String labels[];
	List sliceAngles;
	private SurfaceDrawThread drawThread;
	private GestureDetector gestureDetector;
	int highlightColor;

	public PieSurfaceView(Context context) {
		super(context);
		init(context);
	}

	public PieSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PieSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	boolean destroyed = false;

	final void stopSpin() {
		spinning = false;
	}

	private void init(Context context) {
		this.context = context;
		// The context must be an Activity; the cast throws otherwise.
		Activity activity = (Activity) this.context;
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		this.holder = getHolder();
		this.holder.addCallback(this);
		this.sliceAngles = new LinkedList();
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setTextSize(14);
		for (int i = 0; i < sliceColors.length; i++)
			sliceColors[i] = context.getResources().getColor(SLICE_COLOR_RES[i]);

		labelColors[0] = this.context.getResources().getColor(R.color.lightgray);
		labelColors[1] = this.context.getResources().getColor(R.color.lightgray);
		this.handler = new SurfaceHandler(this);
		this.setOnTouchListener(this);
		gestureDetector = new GestureDetector(context, new SurfaceFlingListener(this));
	}

	public final void setData(String[] labels,
			int[] values) {
		this.sliceCount = values.length;
		this.selectedIndex = 0;
		sliceAngles.clear();
		this.labels = labels;
		int sum = 0;
		for (int i = 0; i < values.length; i++) {
			sum += values[i];
		}

		float sum1 = 360F;
		for (int i = 0; i < values.length - 1; i++) {
			// Integer division runs before widening, so slices get whole degrees. For example,
			// seven equal values give 51 each. Values that are all 0 give 0 each.
			float singleValue = sum == 0 ? 0 : 360 * values[i] / sum;
			sum1 -= singleValue;
			sliceAngles.add(singleValue);
		}

		// The last slice takes the remainder so the total is exactly 360. Seven equal values leave
		// 360 - 306 = 54. With one value or none, or all values 0, the last entry is 360.
		sliceAngles.add(sum1);
		// Slices of 90, 90 and 180 give -45 here; with no values the only entry is 360, giving
		// -180.
		startAngle = 0 - ((Float) sliceAngles.get(0)).floatValue() / 2;
	}

	/**
	 * Sets startAngle to the total of the slices after index plus half of the indexed slice:
	 * slices 90, 90, 180 with index 0 give 270 + 45 = 315. Because angle is an int, each added
	 * slice is truncated. Selecting the index that is already selected does nothing.
	 */
	public final void selectIndex(int index) {
		if (selectedIndex != index) {
			selectedIndex = index;
			int angle = 0;
			for (int i = index + 1; i < this.sliceCount; i++)
				angle += getSliceAngle(i);
			startAngle = angle + getSliceAngle(index) / 2;
		}
	}

	public final void setHighlight(int color) {
		highlightColor = color;
	}

	/**
	 * Wraps with the modulus, so index 12 gets colour 2.
	 */
	public static int getSliceColor(int index) {
		return sliceColors[index % sliceColors.length];
	}

	public final void setTouchListener(SliceSelectListener listener) {
		touchListener = listener;
	}

	/**
	 * Ignored until surfaceCreated sets ready; the per-step angle is a fiftieth of the speed, e.g.
	 * velocity -1500 gives 30, with the direction passed separately.
	 */
	final void startFling(boolean clockwise, float velocity) {
		if (ready) {
			this.clockwise = clockwise;
			this.velocity = velocity;
			angleStep = Math.abs(velocity) / 50.0F;
			spinning = true;
		}
	}

	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			velocity = 0.0F;
			angleStep = 0.0F;
			spinning = false;
			touchStartAngle = getAngleAt((int) event.getX(), (int) event.getY());
			break;

		// Turns by the angle moved since the last event, then makes the current angle the new
		// reference.
		case MotionEvent.ACTION_MOVE:
			int angle = getAngleAt((int) event.getX(), (int) event.getY());
			spin(touchStartAngle, angle);
			touchStartAngle = angle;
			break;

		case MotionEvent.ACTION_UP:
			int angle1 = getAngleAt((int) event.getX(), (int) event.getY());
			spin(touchStartAngle, angle1);
			touchStartAngle = angle1;

			float sum1 = 0.0F;
			int angle2;

			for (angle2 = selectedIndex + 1; angle2 < sliceCount; angle2++)
				sum1 += getSliceAngle(angle2);

			// On release the rotation snaps back to centre the selected slice, using the same sum
			// as selectIndex.
			startAngle = sum1 + getSliceAngle(selectedIndex) / 2;
			selectIndex(selectedIndex);
			break;
		}
		gestureDetector.onTouchEvent(event);
		// Consuming every event keeps the later move and up events arriving after a down.
		return true;
	}

	final int getAngleAt(int x, int y) {
		// Screen y grows downward, so it is negated before AngleUtil.angleOf, and the result is
		// subtracted from 360.
		return 360 - AngleUtil.angleOf(x - centerX, -(y - centerY));
	}

	private void spin(float oldAngle, float newAngle) {
		// The sign of the change sets the direction; no change leaves both startAngle and
		// clockwise as they were.
		float f = newAngle - oldAngle;
		if (f > 0.0F) {
			startAngle = f + startAngle;
			clockwise = true;
		} else if (f < 0.0F) {
			startAngle = f + startAngle;
			clockwise = false;
		}
	}

	final float getSliceAngle(int index) {
		return ((Float) sliceAngles.get(index)).floatValue();
	}

	private static double toRadians(float degrees) {
		return 2 * Math.PI * degrees / 360D;
	}

	// x of a slice label, placed at a third of the smaller side from the center
	final float labelX(float sliceStart, float sliceSweep) {
		// Places the label along the slice's middle direction, 360 - start - sweep / 2, at radius
		// minWH / 3 (integer division); y is subtracted because screen y points down. For a
		// 300×300 view and a slice from 0 sweeping 90, the angle is 315 and the label lands near
		// (220.7, 220.7).
		int minWH = viewHeight < viewWidth ? viewHeight : viewWidth;
		return (float) (centerX + minWH / 3
				* Math.cos(toRadians(360.0F - sliceStart - sliceSweep / 2.0F)));
	}

	// y of a slice label, placed at a third of the smaller side from the center
	final float labelY(float sliceStart, float sliceSweep) {
		int minWH = viewHeight < viewWidth ? viewHeight : viewWidth;
		return (float) (centerY - minWH / 3
				* Math.sin(toRadians(360.0F - sliceStart - sliceSweep / 2.0F)));
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Starts only the thread that surfaceCreated made, once; a later change finds it running.
		if (drawThread != null && drawThread.getState() == Thread.State.NEW)
			drawThread.start();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		destroyed = false;
		ready = true;
		viewHeight = this.getHeight();
		viewWidth = this.getWidth();
		int minWH = viewHeight < viewWidth ? viewHeight : viewWidth;
		// A square of side about minWH - 10, centred in the view: 400×300 gives left 55, top 5,
		// right 345, bottom 295.
		bounds = new RectF((viewWidth - minWH + 10) / 2,
				(viewHeight - minWH + 10) / 2, (viewWidth + minWH - 10) / 2,
				(viewHeight + minWH - 10) / 2);
		centerX = viewWidth / 2;
		centerY = viewHeight / 2;
		// surfaceDestroyed drops the thread, so a recreated surface gets a fresh one; a Thread
		// cannot be started twice.
		if (drawThread == null) {
			drawThread = new SurfaceDrawThread(this);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		drawThread = null;
		destroyed = true;
	}

}
