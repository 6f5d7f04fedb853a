package com.fenterel.bi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service: started and bound by the login screen, stopped on exit.
 */
public final class MainService extends Service {
	private final ServiceBinder binder = new ServiceBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
