/*
 * Checks that a start with the AppMode preference set switches HttpUtility to the test server's
 * base URL and shows the expected toast.
 */
package com.fenterel.bi.update;

import android.content.Context;

import com.fenterel.bi.activity.PlbsComApp;
import com.fenterel.bi.http.HttpUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EngineerModeTest {

	@Test
	public void startWithAppModeSwitchesToTestServer() {
		PlbsComApp app = PlbsComApp.getInstance();
		app.getSharedPreferences("com_queue_client_pref_info", Context.MODE_PRIVATE).edit().putBoolean("AppMode", true).commit();
		// onCreate runs again on the app that already exists, this time reading AppMode as true.
		app.onCreate();
		assertEquals("http://testserver.example:1080/", HttpUtility.baseUrl);
		assertEquals("进入工程模式", ShadowToast.getTextOfLatestToast());
	}
}
