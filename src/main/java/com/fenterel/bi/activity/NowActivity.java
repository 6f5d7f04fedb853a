package com.fenterel.bi.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

/**
 * Basic activity.
 * 
 */
public class NowActivity extends Activity {
	/**
	 * Global application object.
	 */
	private static PlbsComApp app = PlbsComApp.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.registerActivity(this);
	}
	
	/**
	 * <code>true</code> if this activity should move to the top of the
	 * resumed activities list when it is resumed. 
	 */
	private boolean moveToTop;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.unregisterActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (moveToTop) {
			List<Activity> list = app.getResumedActivities();
			list.remove(this);
			list.add(this);
		}
		super.onResume();
	}
}
