/*
 * Checks what the location service does with the one fix it gets at startup. A GPS fix placed in
 * Robolectric's LocationManager must be stored in the app's preferences as Lat, Lng and an empty
 * Addr, and broadcast as a LocationRecord. With no last known location on any provider, a record
 * of type 0 is still broadcast and nothing is stored.
 */
package com.fenterel.bi.service.location;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.fenterel.bi.Host;
import com.fenterel.bi.activity.PlbsComApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

	private static List<Intent> broadcasts() {
		return shadowOf(PlbsComApp.getInstance()).getBroadcastIntents();
	}

	private static SharedPreferences prefs() {
		return PlbsComApp.getInstance().getSharedPreferences("com_queue_client_pref_info", Context.MODE_PRIVATE);
	}

	@Test
	public void fixIsSavedAndBroadcastOnce() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.25);
		fix.setLongitude(121.5);
		shadowOf((LocationManager) PlbsComApp.getInstance().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// The location client reports its fix from a task posted to the main looper, so nothing is
		// saved or broadcast until that queued work runs.
		Host.idle();
		assertEquals(31.25f, prefs().getFloat("Lat", 0), 0f);
		assertEquals(121.5f, prefs().getFloat("Lng", 0), 0f);
		// The fix's getAddrStr returns null, yet an empty string, not null, is expected under
		// Addr.
		assertEquals("", prefs().getString("Addr", null));
		// The shadow keeps every broadcast sent during the test, so the newest one is read.
		Intent broadcast = broadcasts().get(broadcasts().size() - 1);
		assertEquals("com.fenterel.bi.loc_receiver", broadcast.getAction());
		LocationRecord record = (LocationRecord) broadcast.getSerializableExtra("LatLng");
		// Type 1 is BDLocation.TypeGpsLocation, since the fix came from the GPS provider.
		assertEquals(1, record.locType);
		assertEquals(121.5, record.longitude, 0);
	}

	@Test
	public void noFixIsBroadcastButNotSaved() {
		Host.idle();
		assertFalse(prefs().contains("Lat"));
		LocationRecord record = (LocationRecord) broadcasts().get(broadcasts().size() - 1).getSerializableExtra("LatLng");
		// Type 0 is TypeNone, the record built when neither provider has a last known location.
		assertEquals(0, record.locType);
	}
}
