/*
 * Adapter whose rows are KeyValue arrays of three cells, each cell shown as a title and a content
 * text in one recycled row view.
 */
package com.fenterel.bi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenterel.bi.R;
import com.fenterel.bi.activity.PlbsComApp;
import com.fenterel.bi.model.KeyValue;

import java.util.List;

public final class MainInfoAdapter extends ListBaseAdapter {
	private KeyValue[] cells = new KeyValue[3];
	private PlbsComApp app;
	private LayoutInflater inflater;
	
	public MainInfoAdapter(Context c) {
		super(c);
		app = PlbsComApp.getInstance();
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public final void setItems(List items) { super.setItems(items); }
	
	@SuppressWarnings("unchecked")
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		// Each item must be an array with at least three entries; a null entry shows as an empty
		// cell.
		KeyValue[] line = (KeyValue[]) items.get(position);

		if (convertView == null) convertView = inflater.inflate(R.layout.main_info_item, null);
		
		// Null cells are set to empty text rather than left alone, because a recycled view would
		// otherwise still show the previous row's values.
		if (line[0] != null) {
			((TextView) convertView.findViewById(R.id.tvTitle0)).setText(line[0].key);
			((TextView) convertView.findViewById(R.id.tvContent0)).setText(line[0].value);
		} else {
			((TextView) convertView.findViewById(R.id.tvTitle0)).setText("");
			((TextView) convertView.findViewById(R.id.tvContent0)).setText("");
		}
		
		if (line[1] != null) {
			((TextView) convertView.findViewById(R.id.tvTitle1)).setText(line[1].key);
			((TextView) convertView.findViewById(R.id.tvContent1)).setText(line[1].value);
		} else {
			((TextView) convertView.findViewById(R.id.tvTitle1)).setText("");
			((TextView) convertView.findViewById(R.id.tvContent1)).setText("");
		}

		if (line[2] != null) {
			((TextView) convertView.findViewById(R.id.tvTitle2)).setText(line[2].key);
			((TextView) convertView.findViewById(R.id.tvContent2)).setText(line[2].value);
		} else {
			((TextView) convertView.findViewById(R.id.tvTitle2)).setText("");
			((TextView) convertView.findViewById(R.id.tvContent2)).setText("");
		}

		return convertView;
	}
}
