/*
 * Compound layout that inflates the pie layout, wraps a PieSurfaceView, and shows a legend plus
 * the chosen slice's label and value. setData must run before buildLegend. buildLegend hands the
 * labels and values to the surface, adds one legend row per label in that slice's color and shows
 * the first entry. The surface reports selections back through onSelect, which updates the chosen
 * text, while select drives the surface the other way.
 */
package com.fenterel.bi.widget.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterel.bi.R;

public class PieView extends LinearLayout implements SliceSelectListener
{
	private View root;
	
	private Context context;
	
	private String[] labels;
	private int[] values;
	
	private TextView chosenText;
	
	public PieSurfaceView surface;
	
	private PieData pieData; 

	public PieView(Context context) {
		super(context);
		init(context);
	}

	public PieView(Context context, AttributeSet set) {
		super(context, set);
		init(context);
	}
	
	private void init(Context context)
	{
		this.context = context;
		root = LayoutInflater.from(this.context).inflate(R.layout.pie, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(root, params);
		
		surface = (PieSurfaceView)root.findViewById(R.id.pieSurfaceView);
		// Registers this view so the surface's slice selections reach onSelect.
		surface.setTouchListener(this);
		chosenText = (TextView)root.findViewById(R.id.tvChosen);
	}
	
	public final void setTitle(final String title)
	{
		TextView tvTitle = (TextView)root.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
	}
	
	public final void setData(String[] labels, int[] values, String title)
	{
		//过滤掉label的序列号
		this.labels = new String[labels.length];
		for(int i=0; i<labels.length; i++) {
			// Drops everything up to and including the first hyphen, so "3-Sales" becomes "Sales".
			// A null label becomes empty, and a label without a hyphen stays as it is.
			String label = labels[i] == null ? "" : labels[i];
			int index = label.indexOf("-");
			if(label.contains("-")) {
				label = label.substring(index+1);
			}
			this.labels[i] = label;
		}
		this.values = values;
		pieData = new PieData(this.labels, values, title);
	}
	
	public final void highlight(int color)
	{
		surface.setHighlight(color);
	}
	
	public final void buildLegend()
	{
		// Hands the data to the surface before the loop asks it for each slice color.
		surface.setData(labels, values);
		LinearLayout ll = (LinearLayout)root.findViewById(R.id.loList);
		ll.removeAllViews();
		for(int i=0; i<pieData.labels.length; i++)
		{
			int color = surface.getSliceColor(i);
			String label = pieData.labels[i];
			
			View view = LayoutInflater.from(context).inflate(R.layout.pie_item, null);
			view.findViewById(R.id.tvColor).setBackgroundColor(color);
			TextView tvName = (TextView)view.findViewById(R.id.tvName);
			tvName.setText(label);
			ll.addView(view);
		}
		
		
		// Reads index 0, so there must be at least one label.
		chosenText.setText(pieData.labels[0] + " " + pieData.values[0]);
	}
	
	public final void select(int index)
	{
		surface.selectIndex(index);
	}

	@Override
	public final void onSelect(int position) 
	{
		// position indexes pieData directly, so it must lie within its label and value arrays.
		chosenText.setText(pieData.labels[position] + " " + pieData.values[position]);
	}
}
