/*
 * Checks the cache clean-up that logout starts. With 900 files in the i0 cache folder, the 300
 * oldest are deleted and 600 kept. With 899 files, or after storage is reported unmounted, every
 * file stays.
 */
package com.fenterel.bi.update;

import com.fenterel.bi.Host;
import com.fenterel.bi.activity.LoginActivity;
import com.fenterel.bi.activity.PlbsComApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExpiredFileCleanerTest {

	/** Logs out from a screen of the app, as its shop list does. */
	private static void logout() {
		Host.bindMainService();
		PlbsComApp.getInstance().logout(Robolectric.buildActivity(LoginActivity.class).setup().get());
	}

	/** Fills the cache folder with files whose ages follow their numbers, 0 the oldest. */
	private static File fillCache(int count) throws Exception {
		File cache = new File(Host.appFolder(), "i0");
		cache.mkdirs();
		long now = System.currentTimeMillis();
		for (int i = 0; i < count; i++) {
			File file = new File(cache, "f" + i);
			file.createNewFile();
			// File i is dated now minus (count - i) seconds. With 900, f0 is 900 s old and f899 is
			// 1 s old, so the 300 oldest are f0 to f299.
			file.setLastModified(now - (count - i) * 1000L);
		}
		return cache;
	}

	@Test
	public void logoutKeepsNewestSixHundredOfNineHundredCacheFiles() throws Exception {
		Host.mountStorage();
		File cache = fillCache(900);
		logout();
		// The clean-up runs off the test thread, so the test polls for the count instead of
		// checking it once.
		Host.await(() -> cache.list().length == 600);
		assertFalse(new File(cache, "f299").exists());
		assertTrue(new File(cache, "f300").exists());
		assertTrue(new File(cache, "f899").exists());
	}

	@Test
	public void fewerThanNineHundredOrUnmountedStorageKeepsAll() throws Exception {
		Host.mountStorage();
		File cache = fillCache(899);
		// Runs the clean-up directly on this thread, so the count can be checked right away.
		new CleanupThread(new ExpiredFileCleaner(PlbsComApp.getInstance())).run();
		assertEquals(899, cache.list().length);

		// Recreating names f0 to f898 is harmless because they already exist. This call only
		// re-dates them and adds f899 to reach 900.
		fillCache(900);
		PlbsComApp.getInstance().sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_MEDIA_UNMOUNTED,
				android.net.Uri.fromFile(Host.appFolder())));
		Host.idle();
		logout();
		// No deletion is expected here, so there is nothing to await. A fixed pause gives any
		// clean-up that did start time to act.
		Thread.sleep(500);
		assertEquals(900, cache.list().length);
		assertTrue(Arrays.asList(cache.list()).contains("f0"));
	}
}
