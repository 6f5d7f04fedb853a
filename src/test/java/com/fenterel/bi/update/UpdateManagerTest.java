/*
 * Drives the update check that the shop list screen runs. The backend serves version.txt naming
 * version 2 and its APK, and the screen shows an update dialog whose buttons the tests press. An
 * upgrade should save the APK to /sdcard/download/bi2.0.apk and start an ACTION_VIEW for it. A
 * missing APK should bring a failure dialog that offers retry each time. Cancelling a forced
 * upgrade's progress dialog should delete the APK, show a toast and finish the screen. The backend
 * starts once for the class.
 */
package com.fenterel.bi.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.fenterel.bi.Host;
import com.fenterel.bi.activity.ShopListActivity;
import com.fenterel.bi.http.HttpUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	@ClassRule
	public static final TemporaryFolder data = new TemporaryFolder();
	private static String backend;
	/** Where DownloadApkTask puts the APK of version V2.0. */
	private static final File APK = new File("/sdcard/download/bi2.0.apk");

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Host.startBackend(data.getRoot());
	}

	@Before
	public void setUp() throws Exception {
		HttpUtility.setBaseUrl(backend);
		// Written before each test because failedDownloadOffersRetry deletes it.
		Files.write(new File(data.getRoot(), "bi-2.0.apk").toPath(), "apk bytes".getBytes());
	}

	@After
	public void deleteApk() {
		// Deleted so one test's downloaded file cannot satisfy a later test's checks on APK.
		APK.delete();
	}

	private static void newVersion(int force) throws Exception {
		// Fields are tab-separated. The fourth is the force flag, and 1 brings the forced-upgrade
		// title checked below. The fifth names the backend file written in setUp, and the last is
		// the note shown in the dialog.
		Host.writeData(data.getRoot(), "version.txt", "2\tV2.0\t2026-12-01\t" + force + "\tbi-2.0.apk\tFaster charts");
	}

	/** Opens the shop list and waits for the update dialog that it shows. */
	private static ShopListActivity openShopList() {
		ShopListActivity activity = Robolectric.buildActivity(ShopListActivity.class).setup().get();
		Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return activity;
	}

	/** Waits for the next dialog after the given one that is not the download's progress dialog. */
	private static AlertDialog awaitDialogAfter(AlertDialog earlier) {
		// Skipping the progress dialog makes the wait end on the dialog the download's result
		// brings up, not on the progress shown meanwhile.
		Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != earlier
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Host.idle();
	}

	@Test
	public void upgradeDownloadsApkAndHandsItToInstaller() throws Exception {
		newVersion(0);
		ShopListActivity activity = openShopList();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("升级提示", dialog.getTitle());
		assertEquals("发现新版本2.0\n本版本更新内容：\nFaster charts", dialog.getMessage());
		click(DialogInterface.BUTTON_POSITIVE);
		// The install intent is started once the background download ends, so the test waits for
		// it.
		Host.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(APK), install.getData());
		// The saved bytes must equal what setUp wrote on the backend.
		assertEquals("apk bytes", new String(Files.readAllBytes(APK.toPath())));
	}

	@Test
	public void failedDownloadOffersRetry() throws Exception {
		newVersion(0);
		// With the file gone from the backend, the download fails.
		new File(data.getRoot(), "bi-2.0.apk").delete();
		ShopListActivity activity = openShopList();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		click(DialogInterface.BUTTON_POSITIVE);
		AlertDialog retry = awaitDialogAfter(offer);
		assertEquals("下载文件失败:下载安装程序异常", shadowOf(retry).getMessage());
		click(DialogInterface.BUTTON_POSITIVE);
		// A retry fails the same way and offers retry again, while no APK is left behind and the
		// screen stays open.
		assertEquals("下载文件失败:下载安装程序异常", shadowOf(awaitDialogAfter(retry)).getMessage());
		assertFalse(APK.exists());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void cancellingForcedUpgradeDeletesApkAndClosesScreen() throws Exception {
		newVersion(1);
		ShopListActivity activity = openShopList();
		assertEquals("强制升级提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// A paused executor holds the download task back until runAll. That lets the progress
		// dialog be caught, and then the download finishes before its result is handed on through
		// the main looper.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		background.runAll();
		assertTrue(APK.exists());
		// the user cancels the progress dialog before the finished download is handed on
		shadowOf(progress).getOnCancelListener().onCancel(progress);
		// The toast comes from work that the cancel starts, so the test waits for it.
		Host.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("您已取消升级，退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(APK.exists());
		assertTrue(activity.isFinishing());
	}
}
