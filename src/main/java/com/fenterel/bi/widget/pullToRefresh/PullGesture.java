package com.fenterel.bi.widget.pullToRefresh;

import android.content.Context;
import android.view.MotionEvent;

import com.fenterel.bi.update.DensityUtil;

/**
 * Follows the touches of a pull-to-refresh view: a release more than 60 dp below a touch that
 * began at the top calls the listener, once until onRefreshComplete.
 */
final class PullGesture {
	PullToRefreshListener listener;
	private boolean refreshing;
	private float startY = -1;
	private final int threshold;

	PullGesture(Context context) {
		threshold = DensityUtil.dp2px(context, 60);
	}

	void onTouchEvent(MotionEvent event, boolean atTop) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = atTop ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (startY >= 0 && event.getY() - startY > threshold && !refreshing && listener != null) {
				refreshing = true;
				listener.onRefresh();
			}
			startY = -1;
			break;
		}
	}

	void onRefreshComplete() {
		refreshing = false;
	}
}
