/*
 * Switches the app to a test back end. enable points HttpUtility at the test server, sets the
 * server domain in AppConfig, records the enabled flag and shows a toast.
 */
package com.fenterel.bi.update;

import android.widget.Toast;

import com.fenterel.bi.activity.PlbsComApp;
import com.fenterel.bi.http.HttpUtility;
import com.fenterel.bi.service.log.AppLogger;

/**
 * <p>使用工程模式</p>
 * 
 */
public final class EngineerMode {
	
	private static boolean enabled = false;
	
	public static final void enable(){
		HttpUtility.setBaseUrl("http://testserver.example:1080/");
		AppConfig.setServerDomain("server.example");
		enabled = true;
		
		Toast.makeText(PlbsComApp.getInstance(), "进入工程模式", Toast.LENGTH_SHORT).show(); 
		AppLogger.logInfo("Enter engineer mode");
	}

}
