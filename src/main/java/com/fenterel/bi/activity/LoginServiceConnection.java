/*
 * When the connection comes up, stores the bound ServiceBinder and the service it returns on
 * LoginActivity, and clears the service when the connection drops.
 */
package com.fenterel.bi.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fenterel.bi.service.ServiceBinder;

final class LoginServiceConnection implements ServiceConnection {
	@Override
	public final void onServiceConnected(ComponentName componentName,
			IBinder iRemoteService) {
		loginActivity.serviceHelper = ((ServiceBinder) iRemoteService);
		loginActivity.service = loginActivity.serviceHelper.getService();
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		// Only service is cleared; serviceHelper keeps the binder from the last connection.
		loginActivity.service = null;
	}

	final LoginActivity loginActivity;

	LoginServiceConnection(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}
}
