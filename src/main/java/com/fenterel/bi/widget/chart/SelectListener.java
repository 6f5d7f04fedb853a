package com.fenterel.bi.widget.chart;

/**
 * 项被选中时的监听器
 *
 */
public interface SelectListener 
{
	/**
	 * 通知项被选中
	 * @param index 项的索引
	 */
	void onSelect(int index);
}
