/*
 * Adapter that lists shops by name, one LabeledPoint per row, with alternating row colours.
 */
package com.fenterel.bi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenterel.bi.R;
import com.fenterel.bi.activity.PlbsComApp;
import com.fenterel.bi.model.LabeledPoint;

import java.util.List;

public final class ShopListAdapter extends ListBaseAdapter {

	private PlbsComApp app;
	private LayoutInflater inflater;
	private int[] stripeColors;
	
	public ShopListAdapter(Context c) {
		super(c);
		app = PlbsComApp.getInstance();
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		stripeColors = new int[] { c.getResources().getColor(R.color.transparent), c.getResources().getColor(R.color.light3gray) };
	}
	
	@Override
	public final void setItems(List items) { super.setItems(items); }

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		LabeledPoint shop = (LabeledPoint) items.get(position);
			
		if (convertView == null) convertView = inflater.inflate(R.layout.shop_list_item, null);
		((TextView) convertView.findViewById(R.id.tvName)).setText(shop.text);
		// Set on every call because recycled views keep the colour of their last position.
		// Position 0 is transparent, 1 is light gray, and 2 is transparent again.
		convertView.setBackgroundColor(stripeColors[position % 2]);
		return convertView;
	}
}
