/*
 * Callback that PieView implements to learn which slice index became selected.
 */
package com.fenterel.bi.widget.chart;

public interface SliceSelectListener 
{
	void onSelect(int position);
}
