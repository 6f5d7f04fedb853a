/*
 * A list view that hands every touch to a PullGesture, with a flag saying whether the list shows
 * its top, before normal list handling. A centred text header is always row 0, so adapter rows
 * begin at position 1.
 */
package com.fenterel.bi.widget.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenterel.bi.update.DensityUtil;

/**
 * A list whose row 0 is the pull header; pulling it down from the top refreshes the list.
 */
public class PullToRefreshListView extends ListView {
	private final PullGesture gesture;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gesture = new PullGesture(context);
		TextView header = new TextView(context);
		header.setText("下拉刷新");
		header.setGravity(Gravity.CENTER);
		int padding = DensityUtil.dp2px(context, 8);
		header.setPadding(padding, padding, padding, padding);
		// Passing false for isSelectable keeps the header from being clicked as an item.
		addHeaderView(header, null, false);
	}

	public final void setOnRefreshListener(PullToRefreshListener listener) {
		gesture.listener = listener;
	}

	public final void onRefreshComplete() {
		gesture.onRefreshComplete();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The list counts as at its top when the first visible row is the header and that row is
		// not scrolled above the view. An empty list also counts as at its top.
		gesture.onTouchEvent(event, getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0));
		// The gesture only watches the event, so scrolling and item clicks still work as before.
		return super.dispatchTouchEvent(event);
	}
}
