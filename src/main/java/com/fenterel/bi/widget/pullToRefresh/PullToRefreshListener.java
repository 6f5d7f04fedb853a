package com.fenterel.bi.widget.pullToRefresh;

/**
 * Called once when the user pulls a list down from its top far enough.
 */
public interface PullToRefreshListener {
	void onRefresh();
}
