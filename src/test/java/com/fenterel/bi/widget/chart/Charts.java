package com.fenterel.bi.widget.chart;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.fenterel.bi.R;

import java.lang.reflect.Field;

/**
 * Reads the series that the chart views draw, for the tests.
 */
public final class Charts {

	/** The line or column view that a CoorView shows at the given place. */
	public static View seriesView(CoorView coorView, int index) {
		return ((ViewGroup) coorView.findViewById(R.id.loContent)).getChildAt(index);
	}

	public static int seriesCount(CoorView coorView) {
		return ((ViewGroup) coorView.findViewById(R.id.loContent)).getChildCount();
	}

	/** The points of the series that a PolyLineView or ColumnView draws. */
	public static Point[] points(View view) {
		return series(view).points;
	}

	public static Point highlight(View view) {
		return series(view).highlight;
	}

	private static PolyLineSeries series(View view) {
		try {
			Field field = view.getClass().getDeclaredField(view instanceof ColumnView ? "columnData" : "series");
			field.setAccessible(true);
			return (PolyLineSeries) field.get(view);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
