/*
 * Shop detail screen that loads one shop's figures for the last seven days and shows them either
 * as small charts or as plain striped rows. onCreate reads the shop from the "Shop" extra that
 * start puts there, sets the title, and wires the header buttons, pull-to-refresh and settings
 * overlay before calling loadRecentData. Loads run through ShopInfoLoadTask, and the loading flag
 * blocks a second load until executeNextTask clears it. The show-thumb preference picks between
 * renderCharts' chart cards and renderList's text rows. Toggling that preference in the overlay
 * re-renders at once from the items already held.
 */
package com.fenterel.bi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterel.bi.R;
import com.fenterel.bi.model.LabeledPoint;
import com.fenterel.bi.model.ShapeData;
import com.fenterel.bi.update.DensityUtil;
import com.fenterel.bi.widget.InclineImageView;
import com.fenterel.bi.widget.LoadingDialog;
import com.fenterel.bi.widget.chart.ColumnView;
import com.fenterel.bi.widget.chart.PieSurfaceView;
import com.fenterel.bi.widget.chart.PolyLineView;
import com.fenterel.bi.widget.pullToRefresh.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The shop info screen.
 * 
 */
public class ShopInfoActivity extends NowActivity implements View.OnClickListener {
	/**
	 * Global application object.
	 */
	private PlbsComApp app;
	Context context;
	
	PullToRefreshScrollView scrollView;
	
	/**
	 * Shop passed in by start; its text becomes the title and its column is sent to the load task.
	 */
	LabeledPoint shop;
	private LinearLayout listLayout;
	
	/**
	 * Raw list that both renderers read as ShapeData items.
	 */
	List items;
	
	/**
	 * True while a load is in flight; only executeNextTask clears it.
	 */
	boolean loading;
	LoadingDialog loadingDialog;
	
	private View configPanel, configBackground;
	
	/**
	 * Row backgrounds chosen by parity: index 0 is transparent and index 1 is light gray.
	 */
	private int[] stripeColors;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		app = PlbsComApp.getInstance();
		context = this;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_info);
		shop = (LabeledPoint) getIntent().getExtras().get("Shop"); 
		items = new ArrayList();
		loadingDialog = new LoadingDialog(context);
		stripeColors = new int[] { context.getResources().getColor(R.color.transparent), context.getResources().getColor(R.color.light3gray) };

		findViewById(R.id.loLeft).setVisibility(View.VISIBLE);
		findViewById(R.id.loLeft).setOnClickListener(this);
		String text = shop.text;
		// Names over 11 characters are cut to at most 22 and split into two lines at the middle.
		// For 15 characters the newline goes after the 7th; for 30, the text is cut to 22 and
		// split after the 11th.
		if (text.length() > 11) {
			int count = text.length() > 22 ? 22 : text.length();
			StringBuffer buffer = new StringBuffer(text.subSequence(0, count).toString());
			buffer.insert(count / 2, "\n");
			text = buffer.toString();
		}
		((TextView) findViewById(R.id.tvTitle)).setText(text);
		((InclineImageView) findViewById(R.id.ivRight)).setImageResource(R.drawable.selector_arrow_left);
		((InclineImageView) findViewById(R.id.ivRight)).applyDefaultRotation();
		findViewById(R.id.loRight).setOnClickListener(this);
		
		scrollView = (PullToRefreshScrollView) findViewById(R.id.svPullToRefresh);
		scrollView.setOnRefreshListener(new ShopInfoRefreshListener(this));
		listLayout = (LinearLayout) findViewById(R.id.loList);
		
		configPanel = findViewById(R.id.loCfg);
		configPanel.setOnClickListener(this);
		configBackground = findViewById(R.id.loCfgBg);
		// configBackground is the overlay backdrop: a tap on it closes the overlay, while a tap on
		// configPanel toggles the preference.
		configBackground.setOnClickListener(this);

		loadRecentData();
	}
	
	final void loadRecentData() {
		// A call made while loading is set is dropped, not queued.
		if (!loading) {
			loading = true;
			Calendar calendar = Calendar.getInstance();
			Calendar startCalendar = Calendar.getInstance();
			// Start is six days before today, so with end at today the range covers seven days
			// inclusive.
			startCalendar.add(Calendar.DAY_OF_MONTH, -6);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String start = formatter.format(new Date(startCalendar.getTimeInMillis()));
			String end = formatter.format(new Date(calendar.getTimeInMillis()));
			// Arguments are the shop column, the start and end dates as yyyy-MM-dd, and the
			// constant 1, all passed as strings.
			new ShopInfoLoadTask(this).execute(Integer.toString(shop.column), start, end, Integer.toString(1));
		}
	}
	
	/**
	 * Called by the load task when it ends, so the next load may run.
	 */
	final void executeNextTask() {
		loading = false;
	}

	/**
	 * Thumbnail mode builds one card per item from the first series of each ShapeData; text mode
	 * hands off to renderList.
	 */
	final void renderCharts() {
		if (AppPreferences.isShowThumb()) {
			// thumb charts
			listLayout.removeAllViews();
			listLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			
			for (ShapeData d : (List<ShapeData>) items) {
				// A type of 0 ends the whole loop, so later items are not shown even if they have
				// a chart type.
				if (d.types[0] == 0)  break;
				View itemView;
				// Type 2 draws a line chart, type 3 a column chart, and type 4 a pie from the
				// labels and the first group; any other type is skipped with no card.
				if (d.types[0] == 2) {
					itemView = LayoutInflater.from(context).inflate(R.layout.thumb_poly, null);
					((PolyLineView) itemView.findViewById(R.id.polyLineView)). 
						createSeries((Point[]) d.buildPoints().get(0), d.getMaxIndex(), d.getMaxValue());
				} else if (d.types[0] == 3) {
					itemView = LayoutInflater.from(context).inflate(R.layout.thumb_col, null);
					((ColumnView) itemView.findViewById(R.id.columnView)).
						setData((Point[]) d.buildPoints().get(0), d.getMaxIndex(), d.getMaxValue());
				} else if (d.types[0] == 4) {
					itemView = LayoutInflater.from(context).inflate(R.layout.thumb_pie, null);
					((PieSurfaceView) itemView.findViewById(R.id.pieSurfaceView)).
						setData(d.labels, d.pointGroups[0]);
				} else {
					continue;
				}

				
				((TextView) itemView.findViewById(R.id.tvTitle)).setText(d.description);
				// Today is the last value of the first group and yesterday is the one before it.
				// For {5, 8, 12} they read 12 and 8; for {5} they read 5 and empty.
				String todayData = d.pointGroups[0].length > 0 ? Integer.toString(d.pointGroups[0][d.pointGroups[0].length - 1]) : "";
				((TextView) itemView.findViewById(R.id.tvToday)).setText(todayData);
				String yesterdayData = d.pointGroups[0].length >= 2 ? Integer.toString(d.pointGroups[0][d.pointGroups[0].length - 2]) : "";
				((TextView) itemView.findViewById(R.id.tvYesterday)).setText(yesterdayData);
				itemView.setOnClickListener(new ShopInfoItemClickListener(this, d));
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each side gets 6 dp, converted to pixels for this screen's density.
				lp.topMargin = DensityUtil.dp2px(context, 6.0F);
				lp.bottomMargin = DensityUtil.dp2px(context, 6.0F);
				lp.leftMargin = DensityUtil.dp2px(context, 6.0F);
				lp.rightMargin = DensityUtil.dp2px(context, 6.0F);
				listLayout.addView(itemView, lp);
				
			}
			listLayout.invalidate();
		} else {
			// plain text
			renderList();
		}
	}

	/**
	 * Unlike chart mode, every item gets a row whatever its type, on a shaped background with
	 * alternating stripes.
	 */
	private void renderList() {
		listLayout.removeAllViews();
		listLayout.setBackgroundResource(R.drawable.shape_bg);
		for (int i = 0; i < items.size(); i++) {
			ShapeData d = (ShapeData) items.get(i);
		
			View itemView = LayoutInflater.from(context).inflate(R.layout.plain_text, null);
			((TextView) itemView.findViewById(R.id.tvTitle)).setText(d.description);
			
			String todayData = d.pointGroups[0].length > 0 ? Integer.toString(d.pointGroups[0][d.pointGroups[0].length - 1]) : "";
			((TextView) itemView.findViewById(R.id.tvToday)).setText(todayData);
			String yesterdayData = d.pointGroups[0].length >= 2 ? Integer.toString(d.pointGroups[0][d.pointGroups[0].length - 2]) : "";
			((TextView) itemView.findViewById(R.id.tvYesterday)).setText(yesterdayData);
			itemView.setOnClickListener(new ShopInfoItemClickListener(this, d));
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each row gets 4 dp of padding on all sides.
			int padding = DensityUtil.dp2px(context, 4.0F);
			itemView.setPadding(padding, padding, padding, padding);
			listLayout.addView(itemView, lp);

			// Even rows get the transparent colour and odd rows the light gray one.
			itemView.setBackgroundColor(stripeColors[i % 2]);
		}
		listLayout.invalidate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loLeft:
			finish();
			break;
		case R.id.loCfg:
			// Flips the stored preference and its check icon, closes the overlay, and redraws from
			// the current items without reloading.
			if (AppPreferences.isShowThumb()) {
				((ImageView) findViewById(R.id.ivThumb)).setImageResource(R.drawable.ic_unchosen);
				AppPreferences.setShowThumb(false);
			} else {
				((ImageView) findViewById(R.id.ivThumb)).setImageResource(R.drawable.ic_chosen); 
				AppPreferences.setShowThumb(true);
			}
			configBackground.setVisibility(View.INVISIBLE);
			renderCharts();
			break;
		case R.id.loCfgBg:
			configBackground.setVisibility(View.INVISIBLE);
			break;
		case R.id.loRight:
			// Opening the overlay syncs the check icon with the stored preference; a second tap
			// closes it.
			if (configBackground.getVisibility() != View.VISIBLE) {
				configBackground.setVisibility(View.VISIBLE);
				if (AppPreferences.isShowThumb()) {
					((ImageView) findViewById(R.id.ivThumb)).setImageResource(R.drawable.ic_chosen);
				} else {
					((ImageView) findViewById(R.id.ivThumb)).setImageResource(R.drawable.ic_unchosen);
				}
			} else {
				configBackground.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the overlay is open, any key closes it and is consumed, so Back does not leave the
		// screen.
		if (configBackground.getVisibility() == View.VISIBLE) {
			configBackground.setVisibility(View.INVISIBLE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Puts the shop under the "Shop" key that onCreate reads. The flags clear activities above an
	 * existing instance and reuse that instance instead of creating another.
	 */
	public static void start(Context context, LabeledPoint point) {
		Intent intent = new Intent(context, ShopInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Shop", point);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
}
