/*
 * A scroll view that hands every touch to a PullGesture, which calls the refresh listener, while
 * the view keeps scrolling as usual.
 */
package com.fenterel.bi.widget.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view that refreshes when pulled down from its top.
 */
public class PullToRefreshScrollView extends ScrollView {
	private final PullGesture gesture;

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gesture = new PullGesture(context);
	}

	public final void setOnRefreshListener(PullToRefreshListener listener) {
		gesture.listener = listener;
	}

	public final void onRefreshComplete() {
		gesture.onRefreshComplete();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A scroll offset of 0 means the content is at its top, the only place where a pull can
		// start.
		gesture.onTouchEvent(event, getScrollY() == 0);
		return super.dispatchTouchEvent(event);
	}
}
