package com.fenterel.bi.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import com.fenterel.bi.model.UserProfile;
import com.fenterel.bi.service.MainService;
import com.fenterel.bi.service.location.LocationService;
import com.fenterel.bi.service.log.AppLogger;
import com.fenterel.bi.update.CleanupThread;
import com.fenterel.bi.update.EngineerMode;
import com.fenterel.bi.update.ExpiredFileCleaner;
import com.fenterel.bi.update.WeakCache;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * The global application.
 * 
 */
public class PlbsComApp extends Application {

	/**
	 * Application version code.
	 */
	private int versionCode;
	/**
	 * Application version code name.
	 */
	private String versionName;
	
	/**
	 * Channel for this build.
	 */
	private String channel;
	
	/**
	 * Shared setting object.
	 */
	private UserProfile settings;
	
	final Context baseContext = this;
	/**
	 * Singleton.
	 */
	private static PlbsComApp instance;
	
	/**
	 * Device identity stored in <code>WifiInfo</code> with the form of
	 * an MAC address.
	 */
	String macAddress;
	
	/**
	 * Activities with active user interfaces. The most recently resumed
	 * activity is the last item in this list.
	 */
	private List<Activity> resumedActivities = new LinkedList<Activity>();
	
	/**
	 * Created activities.
	 */
	private List<Activity> createdActivities = new LinkedList<Activity>();
	
	@Override
	public void onCreate() {
		channel = "";
		settings = new UserProfile();
		instance = this;
		
		initialized = false;
		crashReported = false;
		cache = new WeakCache();
		store = new ExpiredFileCleaner(this);
		tasks = new ArrayList<>();
		
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo("com.fenterel.bi", 0);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
	        Log.d("getVersionString", "Could not retrieve package info", e);
	        versionCode = 0;
	        versionName = null;
	        throw new RuntimeException(e);
		}
		
		String macAddress = AppPreferences.getDeviceId();
		if (macAddress.length() != 0) {
			this.macAddress = macAddress;
		} else {
			WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
			WifiInfo wifiInfo = wm.getConnectionInfo();
			if (wifiInfo != null) macAddress = wifiInfo.getMacAddress();
			if (macAddress == null || macAddress.length() <= 0) {
				// could not obtain MAC address right now
				this.macAddress = "";
				new com.fenterel.bi.activity.MacAddressTask(this).execute();
			} else {
				// MAC address obtained with this device
				this.macAddress = macAddress;
				AppPreferences.setDeviceId(macAddress);
			}
		}
		
		AppLogger.init();
		LocationService.start();
		if (AppPreferences.isAppMode()) {
			EngineerMode.enable();
		}
		
		// register exception handler
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		cache.clear();
		super.onLowMemory();
	}
	
	/**
	 * Counts the frames, from the bottom of both stack traces, that the
	 * two traces have in common.
	 */
	static int countSharedTailFrames(StackTraceElement[] trace, StackTraceElement[] enclosingTrace) {
		int count = 0;
		int enclosingIndex = enclosingTrace.length;
		int traceIndex = trace.length;
		while (--traceIndex >= 0 && --enclosingIndex >= 0 && enclosingTrace[enclosingIndex].equals(trace[traceIndex])) {
			count++;
		}
		return count;
	}
	
	/**
	 * @return Application version code.
	 */
	public final int getVersionCode() {
		return versionCode;
	}
	
	/**
	 * @return Application version name.
	 */
	public final String getVersionName() {
		return versionName;
	}
	
	/**
	 * Returns channel for this build.
	 * @return build channel.
	 */
	public final String getChannel() {
		return channel;
	}
	
	/**
	 * Set channel for this build.
	 * @param channel build channel.
	 */
	public final void setChannel(String channel) {
		if (channel != null) this.channel = channel;
	}
	
	/**
	 * @return The setting object.
	 */
	public final UserProfile getSettings() {
		return settings;
	}
	
	/**
	 * @return The singleton instance.
	 */
	public static PlbsComApp getInstance() {
		return instance;
	}
	
	/**
	 * @return Device MAC address.
	 */
	public final String getMacAddress() {
		return macAddress;
	}
	
	/**
	 * 
	 * @return <code>true</code> if Wifi is connected.
	 */
	public final boolean isWifiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getActiveNetworkInfo() != null
				&& ConnectivityManager.TYPE_WIFI == connectivityManager.getActiveNetworkInfo().getType();
	}
	
	/**
	 * Do activity registration here.
	 */
	public final void registerActivity(Activity activity) {
		createdActivities.add(activity);
	}
	
	/**
	 * Do activity unregistration here.
	 */
	public final void unregisterActivity(Activity activity) {
		resumedActivities.remove(activity);
		createdActivities.remove(activity);
	}
	
	public final void exitApp() {
		Intent intent = new Intent(baseContext, MainService.class);
		stopService(intent);
		
		for (Activity activity: createdActivities)
			activity.finish();
		for (Activity activity: resumedActivities)
			activity.finish();
		
		com.umeng.a.a_2.d(this);

		System.exit(0);
	}	
	
	/**
	 * Close all activities.
	 */
	private void finishAll() {
		for (Activity activity: createdActivities)
			activity.finish();
		for (Activity activity: resumedActivities)
			activity.finish();
	}
	
	/**
	 * Logout.
	 */
	public final void logout(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addCategory(Intent.CATEGORY_HOME);
		context.startActivity(intent);
		finishAll();
		cache.clear();
		tasks.clear();
		new CleanupThread(Objects.requireNonNull(store)).start();
	}
	
	/**
	 * @return A list containing the resumed activities in the order of resumption.
	 */
	public final List<Activity> getResumedActivities() {
		return resumedActivities;
	}
	
	/**
	 * Asynchronously get & cache MAC address.
	 */
	private class MacAddressTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
	        WifiInfo wifiInfo = null;
	        if (wm != null) 
	        	wifiInfo = wm.getConnectionInfo();
	        String macAddress = null;
	        if (wifiInfo != null)
	        	macAddress = wifiInfo.getMacAddress();
	        return macAddress;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && result.length() > 0) {
				AppPreferences.setDeviceId(result);
				macAddress = result;
			} else {
				AppPreferences.setDeviceId("");
			}
		}
	}
	
	private boolean initialized;
	
	/**
	 * Weak cache for images.
	 */
	private WeakCache cache;

	/**
	 * Expired file cleaner of this application.
	 */
	private ExpiredFileCleaner store;
	
	private boolean crashReported;
	private Thread.UncaughtExceptionHandler exceptionHandler = new CrashHandler(this);

	public List tasks;
}
