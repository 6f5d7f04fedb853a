/*
 * Checks the shop detail screen: its list of thumbnail charts, the switch to a plain list that is
 * kept in preferences, taps that open the chart screen, and a pull-down reload. writeShop fills
 * the backend with one shop and a week of figures, and openShopInfo goes from login through the
 * shop list to this screen and waits for its load. ShowActivityTest reuses both helpers. The data
 * is rewritten before every test because pullDownReloads replaces records.txt.
 */
package com.fenterel.bi.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterel.bi.Host;
import com.fenterel.bi.R;
import com.fenterel.bi.http.HttpUtility;
import com.fenterel.bi.model.ShapeData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopInfoActivityTest {
	@ClassRule
	public static final TemporaryFolder data = new TemporaryFolder();
	private static String backend;

	/** Sales grow by 10 a day to 70 today; guests by 1 to 7; payments: cash 3 a day, card 4 today. */
	public static void writeShop(java.io.File dir) throws Exception {
		Host.writeData(dir, "users.txt", "alice\tsecret");
		Host.writeData(dir, "shops.txt", "alice\t7\t1\tStore");
		// The tests find stat 1 drawn as a line, stat 2 as columns and stat 3 as a pie. The last
		// field lists the series names, two of them for Pay.
		Host.writeData(dir, "stats.txt", "1\tSales\t2\tDay\tSales", "2\tGuests\t3\tDay\tGuests", "3\tPay\t4\tWay\tCash,Card");
		List<String> records = new ArrayList<>();
		// Index 0 is six days ago and index 6 is today, so Sales runs 10, 20 … 70 and Guests runs
		// 1 … 7, with cash at 3 every day.
		for (int i = 0; i < 7; i++) {
			String day = LocalDate.now().minusDays(6 - i).toString();
			records.add("7\t1\t" + day + "\tSales\t" + 10 * (i + 1));
			records.add("7\t2\t" + day + "\tGuests\t" + (i + 1));
			records.add("7\t3\t" + day + "\tCash\t3");
		}
		// Card has a figure only for today.
		records.add("7\t3\t" + LocalDate.now() + "\tCard\t4");
		Host.writeData(dir, "records.txt", records.toArray(new String[0]));
	}

	/** Logs in, taps the shop and waits for its figures. */
	public static ShopInfoActivity openShopInfo(String backend) {
		HttpUtility.setBaseUrl(backend);
		Host.bindMainService();
		LoginActivity login = Host.logIn("alice", "secret");
		ShopListActivity shopList = Host.follow(login, ShopListActivity.class).get();
		// Position 1 because position 0 is the pull header; Store, the only shop, is the first row
		// after it.
		shopList.refreshListView.performItemClick(null, 1, 1);
		ShopInfoActivity info = Host.follow(shopList, ShopInfoActivity.class).get();
		// Waits until the figures have arrived and the rows are built.
		Host.await(() -> !info.loading);
		return info;
	}

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Host.startBackend(data.getRoot());
	}

	private ShopInfoActivity activity;
	private LinearLayout list;

	@Before
	public void open() throws Exception {
		// Rewritten before each test because pullDownReloads leaves records.txt with a single row.
		writeShop(data.getRoot());
		activity = openShopInfo(backend);
		list = (LinearLayout) activity.findViewById(R.id.loList);
	}

	private String row(int index) {
		View item = list.getChildAt(index);
		// Joins title, today and yesterday, for example "Sales 70 60".
		return ((TextView) item.findViewById(R.id.tvTitle)).getText() + " "
				+ ((TextView) item.findViewById(R.id.tvToday)).getText() + " "
				+ ((TextView) item.findViewById(R.id.tvYesterday)).getText();
	}

	@Test
	public void showsLastSevenDaysAsThumbnailCharts() {
		assertEquals("Store", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(3, list.getChildCount());
		// Today's 70 and yesterday's 60 come from sales rising by 10 a day.
		assertEquals("Sales 70 60", row(0));
		assertTrue(list.getChildAt(0).findViewById(R.id.polyLineView) != null);
		assertEquals("Guests 7 6", row(1));
		assertTrue(list.getChildAt(1).findViewById(R.id.columnView) != null);
		// Here 21 equals seven days of cash at 3, and 4 equals the single card figure.
		assertEquals("Pay 4 21", row(2));
		assertTrue(list.getChildAt(2).findViewById(R.id.pieSurfaceView) != null);

		// Tapping the pie row opens ShowActivity with that stat's data and the shop's column, 7.
		list.getChildAt(2).performClick();
		Intent chart = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowActivity.class.getName(), chart.getComponent().getClassName());
		assertEquals("Pay", ((ShapeData) chart.getSerializableExtra("2DData")).description);
		assertEquals(7, chart.getIntExtra("ShopID", 0));
	}

	@Test
	public void panelRowTogglesPlainListAndRemembersIt() {
		View background = activity.findViewById(R.id.loCfgBg);
		// The right title button shows the panel background. The panel row then turns thumbnails
		// off and hides the background again.
		activity.findViewById(R.id.loRight).performClick();
		assertEquals(View.VISIBLE, background.getVisibility());
		activity.findViewById(R.id.loCfg).performClick();
		assertFalse(AppPreferences.isShowThumb());
		assertEquals(View.INVISIBLE, background.getVisibility());
		// The rows and their figures are the same as before, but no chart view is built.
		assertEquals(3, list.getChildCount());
		assertEquals("Sales 70 60", row(0));
		assertTrue(list.getChildAt(0).findViewById(R.id.polyLineView) == null);

		// Opening the screen again reads the stored choice, so the plain list is built from the
		// start.
		ShopInfoActivity again = openShopInfo(backend);
		LinearLayout plain = (LinearLayout) again.findViewById(R.id.loList);
		assertTrue(plain.getChildAt(0).findViewById(R.id.polyLineView) == null);
		// Plain rows still open the chart screen.
		plain.getChildAt(0).performClick();
		assertEquals("Sales", ((ShapeData) shadowOf(again).getNextStartedActivity().getSerializableExtra("2DData")).description);
	}

	@Test
	public void pullDownReloads() throws Exception {
		// Only today's sales remain, so after the reload Sales reads 5 with 0 for yesterday.
		Host.writeData(data.getRoot(), "records.txt", "7\t1\t" + LocalDate.now() + "\tSales\t5");
		View scroll = activity.findViewById(R.id.svPullToRefresh);
		// The touch goes down at y 5 while the view is at its top and comes up at y 400, far
		// beyond the 60 dp threshold, so the listener fires.
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 5, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 400, 0));
		// Loading turns on during the up event, before any answer arrives.
		assertTrue(activity.loading);
		Host.await(() -> !activity.loading);
		assertEquals("Sales 5 0", row(0));
		// a week with no payments: a pie of zeros
		assertEquals("Pay 0 0", row(2));
	}
}
