/*
 * Shows the shops from PlbsComApp.tasks in a pull-to-refresh list, with a second list of main
 * info, and checks for an app update when created. Loads run through ShopListLoadTask one at a
 * time, keyed by the shop id taken from the first task. A resume more than a minute after
 * lastResumeTime starts a load. The left title button asks to deregister, and pressing back twice
 * within two seconds logs out.
 */
package com.fenterel.bi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenterel.bi.R;
import com.fenterel.bi.adapter.MainInfoAdapter;
import com.fenterel.bi.adapter.ShopListAdapter;
import com.fenterel.bi.model.LabeledPoint;
import com.fenterel.bi.update.UpdateManager;
import com.fenterel.bi.widget.pullToRefresh.PullToRefreshListView;

public class ShopListActivity extends NowActivity implements View.OnClickListener {

	PlbsComApp app;
	Context context;
	boolean loading;
	/**
	 * Set to 0 in onCreate, so the first onResume always passes the one-minute test.
	 */
	long lastResumeTime;
	private int shopId;
	/**
	 * Time of the last back press that did not exit; it starts at 0, so the first press never
	 * exits.
	 */
	private long lastBackTime;

	PullToRefreshListView refreshListView;
	private ListView mainInfoListView;
	private ShopListAdapter shopAdapter;
	MainInfoAdapter mainInfoAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		app = PlbsComApp.getInstance();
		this.context = this;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_list);
		// An empty task list leaves the shop id at 0, and that id is what each load sends.
		if (app.tasks.size() > 0) {
			shopId = ((LabeledPoint) app.tasks.get(0)).column;
		} else {
			shopId = 0;
		}

		/* 检查新版本 */
		new UpdateManager(context).checkUpdate();

		/* 初始化 */
		lastResumeTime = 0;

		findViewById(R.id.loLeft).setVisibility(View.VISIBLE);
		findViewById(R.id.loLeft).setOnClickListener(this);
		findViewById(R.id.ivLeft).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tvLeft))
				.setText(R.string.strDeregister);

		shopAdapter = new ShopListAdapter(this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.lvShopList);
		refreshListView.setAdapter(shopAdapter);

		/* 初始化事件 */
		refreshListView
				.setOnItemClickListener(new ShopListItemClickListener(this));
		refreshListView.setOnRefreshListener(new ShopListRefreshListener(this));

		// The adapter is filled from app.tasks at once, before any load has run.
		shopAdapter.setItems(app.tasks);
		shopAdapter.notifyDataSetChanged();

		mainInfoListView = (ListView) findViewById(R.id.lvMainInfo);
		mainInfoAdapter = new MainInfoAdapter(context);
		mainInfoListView.setAdapter(mainInfoAdapter);
	}

	/**
	 * Runs only one load at a time. Calls are ignored while loading is true; only this method
	 * sets it, and executeNextTask clears it when the load ends.
	 */
	final void loadShops() {
		if (loading == false) {
			loading = true;
			new ShopListLoadTask(this).execute(Integer.toString(shopId));
		}
	}

	/**
	 * Called by every load task when it ends, so the next load may run.
	 */
	final void executeNextTask() {
		loading = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.a_2.b(this);
		long currTime = System.currentTimeMillis();

		// 超过一分钟刷新一次
		if (currTime - lastResumeTime > 60000L) {
			loadShops();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = false;
		// Repeat events from a held key go to super rather than counting as presses.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 判断是否退出
			if (System.currentTimeMillis() - lastBackTime < 2000) {
				isExit = true;
			} else {
				Toast.makeText(context, "再点击一次退出", 1000).show();
				lastBackTime = System.currentTimeMillis();
			}
			if (isExit) {
				app.logout(context);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.loLeft: {
				// 销户
				new AlertDialog.Builder(context)
						.setTitle(R.string.strDeregister)
						.setPositiveButton(R.string.strOK,
								new ShopListExitListener(this))
						.setNegativeButton(R.string.strBack, null).show();
				break;
			}
		}
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, ShopListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Nothing starts unless the context is an Activity; request code 1 asks for a result.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 1);
		}
	}
}
