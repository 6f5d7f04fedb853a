package com.fenterel.bi;

import android.content.SharedPreferences;

import com.fenterel.bi.activity.AppPreferences;
import com.fenterel.bi.activity.NowActivity;
import com.fenterel.bi.activity.PlbsComApp;

import java.lang.reflect.Field;

/**
 * The application as the tests and the launcher start it. Robolectric starts every test in the
 * same process, while on a device each start of the app is a process of its own: so the statics
 * that the app fills from the application at its first start are set to this one before
 * PlbsComApp.onCreate runs.
 */
public class FreshProcessApp extends PlbsComApp {

	@Override
	public void onCreate() {
		setStatic(PlbsComApp.class, "instance", this);
		SharedPreferences prefs = getSharedPreferences("com_queue_client_pref_info", MODE_PRIVATE);
		setStatic(AppPreferences.class, "appContext", this);
		setStatic(AppPreferences.class, "prefs", prefs);
		setStatic(AppPreferences.class, "editor", prefs.edit());
		setStatic(NowActivity.class, "app", this);
		super.onCreate();
	}

	private static void setStatic(Class<?> owner, String name, Object value) {
		try {
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
