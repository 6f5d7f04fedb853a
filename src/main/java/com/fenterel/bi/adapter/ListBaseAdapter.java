/*
 * Base adapter over a raw list. A null list counts as empty and makes getItem return null, and
 * each item id equals its position. setItems swaps the list and refreshes the view.
 */
package com.fenterel.bi.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListBaseAdapter extends BaseAdapter {

	public ListBaseAdapter(Context context) { this.context = context; }
	
	@SuppressWarnings("rawtypes")
	public void setItems(List items) { this.items = items; notifyDataSetChanged(); }
	
	@SuppressWarnings("rawtypes")
	protected List items;
	protected Context context;

	@Override
	public int getCount() { return items != null ? items.size() : 0; }
	@Override
	public Object getItem(int position) { return items == null ? null : items.get(position); }
	@Override
	public long getItemId(int position) { return position; }
}
