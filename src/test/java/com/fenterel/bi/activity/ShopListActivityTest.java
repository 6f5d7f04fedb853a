/*
 * Exercises the shop list that opens after login: the summary cells, opening a shop, reloads on
 * pull-down and on resume, and logging out through the title button or two back presses. A backend
 * with two shops and four stats starts once for the class. Before each test records.txt is
 * rewritten and the login runs. The ShopListActivity is then built from the intent the login
 * screen started, and the test waits until both shops are in and loading has ended.
 */
package com.fenterel.bi.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenterel.bi.Host;
import com.fenterel.bi.R;
import com.fenterel.bi.http.HttpUtility;
import com.fenterel.bi.model.LabeledPoint;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopListActivityTest {
	@ClassRule
	public static final TemporaryFolder data = new TemporaryFolder();
	private static String backend;
	private static final String TODAY = LocalDate.now().toString();

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Host.startBackend(data.getRoot());
		Host.writeData(data.getRoot(), "users.txt", "alice\tsecret");
		Host.writeData(data.getRoot(), "shops.txt", "alice\t7\t1\tStore", "alice\t8\t1\tMall");
		Host.writeData(data.getRoot(), "stats.txt", "1\tSales\t2\tDay\tSales", "2\tGuests\t3\tDay\tGuests",
				"3\tPay\t4\tWay\tCash,Card", "4\tOrders\t2\tDay\tOrders");
	}

	private LoginActivity login;
	private Intent shopListIntent;
	private ActivityController<ShopListActivity> controller;
	private ShopListActivity shopList;

	@Before
	public void openShopList() throws Exception {
		// All rows are dated today. Shop 7 has a figure for every stat, with Pay split into cash 5
		// and card 7; shop 8 has only sales.
		Host.writeData(data.getRoot(), "records.txt", "7\t1\t" + TODAY + "\tSales\t120", "7\t2\t" + TODAY
				+ "\tGuests\t30", "7\t3\t" + TODAY + "\tCash\t5", "7\t3\t" + TODAY + "\tCard\t7",
				"7\t4\t" + TODAY + "\tOrders\t9", "8\t1\t" + TODAY + "\tSales\t999");
		HttpUtility.setBaseUrl(backend);
		Host.bindMainService();
		login = Host.logIn("alice", "secret");
		// Kept so that the logout test can hand the shop list's result back to the login screen.
		shopListIntent = shadowOf(login).getNextStartedActivityForResult().intent;
		controller = Robolectric.buildActivity(ShopListActivity.class, shopListIntent).setup();
		shopList = controller.get();
		// Waits for both conditions: the adapter holds two rows and the load has finished.
		Host.await(() -> shopList.mainInfoAdapter.getCount() == 2 && !shopList.loading);
	}

	/**
	 * Builds a fresh row view straight from the adapter, without the list laying it out, and reads
	 * one cell as "title=content".
	 */
	private String cell(int row, int title, int content) {
		View line = shopList.mainInfoAdapter.getView(row, null, null);
		return ((TextView) line.findViewById(title)).getText() + "=" + ((TextView) line.findViewById(content)).getText();
	}

	/**
	 * The MOVE comes between DOWN at y 5, with the list at its top, and UP at y 400, as in a real
	 * drag.
	 */
	private void pullDown() {
		ListView list = shopList.refreshListView;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	@Test
	public void listsShopsAndSummaryGridThreeCellsARow() {
		// Three list rows: the pull header and the adapter's two. Pay=12 is cash 5 plus card 7.
		// The second row shows Orders in its middle cell, and its side cells are blank.
		assertEquals(3, shopList.refreshListView.getCount());
		assertEquals("Sales=120", cell(0, R.id.tvTitle0, R.id.tvContent0));
		assertEquals("Guests=30", cell(0, R.id.tvTitle1, R.id.tvContent1));
		assertEquals("Pay=12", cell(0, R.id.tvTitle2, R.id.tvContent2));
		assertEquals("=", cell(1, R.id.tvTitle0, R.id.tvContent0));
		assertEquals("Orders=9", cell(1, R.id.tvTitle1, R.id.tvContent1));
		assertEquals("=", cell(1, R.id.tvTitle2, R.id.tvContent2));

		// Position 2, past the header, opens the second shop, Mall.
		shopList.refreshListView.performItemClick(null, 2, 2);
		Intent info = shadowOf(shopList).getNextStartedActivity();
		assertEquals(ShopInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("Mall", ((LabeledPoint) info.getSerializableExtra("Shop")).text);
	}

	@Test
	public void pullDownReloads() throws Exception {
		Host.writeData(data.getRoot(), "records.txt", "7\t1\t" + TODAY + "\tSales\t50");
		pullDown();
		// Loading is set during the touch dispatch, before any answer arrives.
		assertTrue(shopList.loading);
		Host.await(() -> !shopList.loading);
		assertEquals("Sales=50", cell(0, R.id.tvTitle0, R.id.tvContent0));
	}

	@Test
	public void resumeReloadsAfterAMinuteOneLoadAtATime() throws Exception {
		Host.writeData(data.getRoot(), "records.txt", "7\t1\t" + TODAY + "\tSales\t50");
		// A resume this soon after the first load starts nothing.
		controller.pause().resume();
		assertFalse(shopList.loading);
		// Moving the last resume 61 s back passes the one-minute gap, but loading is already set,
		// so no second load may start.
		shopList.lastResumeTime -= 61000;
		shopList.loading = true;
		controller.pause().resume();
		// The sleep and the idle give a load, had one started, time to show; the old 120 proves
		// that none did.
		Thread.sleep(300);
		Host.idle();
		assertEquals("Sales=120", cell(0, R.id.tvTitle0, R.id.tvContent0));

		// Once loading is clear, the next resume reloads and the new 50 appears.
		shopList.loading = false;
		controller.pause().resume();
		assertTrue(shopList.loading);
		Host.await(() -> !shopList.loading);
		assertEquals("Sales=50", cell(0, R.id.tvTitle0, R.id.tvContent0));
	}

	@Test
	public void leftTitleButtonReturnsToLoginWithPasswordCleared() {
		shopList.findViewById(R.id.loLeft).performClick();
		// Confirms the logout dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(shopList::isFinishing);
		// Hands the shop list's result to the login screen as the system would, after which the
		// stored password is empty.
		shadowOf(login).receiveResult(shopListIntent, shadowOf(shopList).getResultCode(), shadowOf(shopList).getResultIntent());
		assertEquals("", AppPreferences.getPassword());
	}

	@Test
	public void backTwiceWithinTwoSecondsLogsOut() {
		// The first back press is consumed with a toast, and the list stays open.
		assertTrue(shopList.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再点击一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(shopList.isFinishing());
		// A second press within two seconds starts the home screen, finishes both screens and
		// empties the app's task list.
		shopList.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent home = shadowOf(shopList).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(shopList.isFinishing());
		assertTrue(login.isFinishing());
		assertEquals(0, PlbsComApp.getInstance().tasks.size());
	}
}
