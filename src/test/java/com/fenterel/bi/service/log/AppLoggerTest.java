/*
 * Checks the app's file logging. The default crash handler must write the exception's cause chain,
 * the app version and the device model to a log file named after today's date, exit with status 0
 * and flag the logs for zipping. A start that finds the flag set zips the logs, posts them to the
 * backend once and clears the flag, but leaves them alone when flagged again soon after. A
 * size-check broadcast sent after a line of over a megabyte moves further lines into a new file.
 * Tests repeat the app's start by calling onCreate, then join any LogUploadThread before
 * asserting.
 */
package com.fenterel.bi.service.log;

import android.content.Intent;
import android.os.Build;

import com.fenterel.bi.Host;
import com.fenterel.bi.activity.AppPreferences;
import com.fenterel.bi.activity.PlbsComApp;
import com.fenterel.bi.http.HttpUtility;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class AppLoggerTest {
	@ClassRule
	public static final TemporaryFolder data = new TemporaryFolder();

	/** The text of the app's current log file, the newest .log file of its folder. */
	private static String currentLog() throws Exception {
		File newest = null;
		for (File file : Host.appFolder().listFiles()) {
			// Keeps the name that sorts last. Since names start with the ISO date, as checked
			// below, that is the newest file.
			if (file.getName().endsWith(".log") && (newest == null || file.getName().compareTo(newest.getName()) > 0))
				newest = file;
		}
		// Throws NullPointerException when the folder holds no .log file at all.
		assertTrue(newest.getName().startsWith(LocalDate.now().toString()));
		return new String(Files.readAllBytes(newest.toPath()), "UTF-8");
	}

	/** Starts the app again and waits for the log upload that the start runs. */
	private static void restart() throws InterruptedException {
		PlbsComApp.getInstance().onCreate();
		// Joining makes the assertions see the upload's finished result. A thread that has already
		// ended returns at once.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof LogUploadThread)
				thread.join();
	}

	/**
	 * Built in its own method so its trace is the crash's trace plus this one frame. The log then
	 * shows only that frame, followed by "... N more", where N is every frame of the crash's
	 * trace.
	 */
	private static IllegalStateException cause() {
		return new IllegalStateException("inner");
	}

	@Test
	@SuppressWarnings("removal")
	public void crashIsLoggedWithCauseChainVersionAndDeviceThenFlagged() throws Exception {
		Host.mountStorage();
		RuntimeException crash = new RuntimeException("outer", cause());
		// Allowing every permission but exit turns the handler's System.exit into a
		// SecurityException. The test JVM stays up, and the exit status can be read from the
		// message.
		SecurityManager keepJvm = new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(keepJvm);
		try {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Cleared in finally so later tests run with no security manager, whether or not the
			// assertions passed.
			System.setSecurityManager(null);
		}
		String log = currentLog();
		// Each trace frame is expected on the same line, after a tab, rather than on a line of its
		// own.
		assertTrue(log.contains("uncaught exception:\tat " + crash.getStackTrace()[0]));
		assertTrue(log.contains("Caused by: java.lang.IllegalStateException: inner\tat " + crash.getCause().getStackTrace()[0]
				+ "\t... " + crash.getStackTrace().length + " more"));
		assertTrue(log.contains("verNm:1.0,verCode:1"));
		assertTrue(log.contains("mtype:" + Build.MODEL + ",sdk:" + Build.VERSION.SDK));
		assertTrue(AppPreferences.isLogNeedZip());
	}

	@Test
	public void logsGoToDatedFileAndFlaggedLogsAreZippedAndPostedAtNextStart() throws Exception {
		HttpUtility.setBaseUrl(Host.startBackend(data.getRoot()));
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		restart();
		AppLogger.logInfo("first start");
		assertTrue(currentLog().contains("first start"));

		AppPreferences.setLogNeedZip(true);
		restart();
		File uploads = new File(data.getRoot(), "uploads");
		// Exactly one zip reached the backend, and the flag was cleared after the upload.
		assertEquals(1, uploads.list().length);
		assertFalse(AppPreferences.isLogNeedZip());
		File upload = uploads.listFiles()[0];
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(upload.toPath()))) {
			assertTrue(zip.getNextEntry() != null);
		}
		// No zip file is left behind in the app folder once it has been posted.
		for (String name : Host.appFolder().list())
			assertFalse(name.endsWith(".zip"));

		// flagged again within 8 hours of that upload: the next start leaves the logs alone
		AppPreferences.setLogNeedZip(true);
		restart();
		// Still one upload, and the flag stays set for a later start to act on.
		assertEquals(1, uploads.list().length);
		assertTrue(AppPreferences.isLogNeedZip());
	}

	@Test
	public void logPastOneMegabyteGoesOnInNewFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		restart();
		// One megabyte of 'x' in a single line puts the current file past the size limit.
		char[] big = new char[1024 * 1024];
		Arrays.fill(big, 'x');
		AppLogger.logInfo(new String(big));
		Thread.sleep(1000); // the file names tell seconds apart
		// Sending the size-check broadcast and idling lets its receiver switch files. "after" must
		// then land in a newer file that holds none of the x's.
		PlbsComApp.getInstance().sendBroadcast(new Intent("com.fenterel.bi.MONITOR_LOG_SIZE"));
		Host.idle();
		AppLogger.logInfo("after");
		String log = currentLog();
		assertTrue(log.contains("after"));
		assertFalse(log.contains("xxx"));
	}
}
