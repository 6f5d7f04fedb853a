/*
 * Checks the payments pie on the chart screen, opened from the third row of the shop info screen's
 * list. The shop data is written into the backend folder. The legend and the table list one row
 * per slice. Tapping a table row turns the pie to that slice, and committing the filter reloads
 * the pie without adding rows. Touch events sent relative to the surface's centre drive the
 * turning. A slow drag turns the pie and updates the chosen label, while a quick release sets it
 * spinning with a step and direction taken from the angle swept.
 */
package com.fenterel.bi.widget.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenterel.bi.Host;
import com.fenterel.bi.R;
import com.fenterel.bi.activity.ShopInfoActivity;
import com.fenterel.bi.activity.ShopInfoActivityTest;
import com.fenterel.bi.activity.ShowActivity;
import com.fenterel.bi.activity.ShowSettingActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PieChartTest {
	@ClassRule
	public static final TemporaryFolder data = new TemporaryFolder();
	private static String backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Host.startBackend(data.getRoot());
		ShopInfoActivityTest.writeShop(data.getRoot());
	}

	private ShowActivity show;
	private PieChartView chart;
	private PieSurfaceView surface;

	/** Opens the chart screen of the payments pie: cash 21, card 4, so slices of 302 and 58 degrees. */
	@Before
	public void openPie() {
		ShopInfoActivity info = ShopInfoActivityTest.openShopInfo(backend);
		((ViewGroup) info.findViewById(R.id.loList)).getChildAt(2).performClick();
		show = Host.follow(info, ShowActivity.class).get();
		chart = (PieChartView) ((ViewGroup) show.findViewById(R.id.loRoot)).getChildAt(0);
		surface = chart.pieView.surface;
		// Gives the surface the same 400 by 300 size that the drag test's bitmap and
		// surfaceChanged calls use.
		surface.layout(0, 0, 400, 300);
	}

	private String chosen() {
		return ((TextView) chart.pieView.findViewById(R.id.tvChosen)).getText().toString();
	}

	private void touch(int action, long time, int dx, int dy) {
		// Puts the event at (centerX + dx, centerY + dy) with the given time in ms. The drag test
		// spaces events 500 ms apart, the fling test only 10 ms.
		surface.dispatchTouchEvent(MotionEvent.obtain(0, time, action, surface.centerX + dx, surface.centerY + dy, 0));
	}

	@Test
	public void legendTableAndRowTapTurnsPieToSlice() {
		ViewGroup legend = (ViewGroup) chart.pieView.findViewById(R.id.loList);
		assertEquals(2, legend.getChildCount());
		assertEquals("Card", ((TextView) legend.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
		// Before any touch, the first slice, Cash with 21, is the chosen one.
		assertEquals("Cash 21", chosen());
		TableLayout table = (TableLayout) chart.chartView.findViewById(R.id.tlChart);
		assertEquals(2, table.getChildCount());

		table.getChildAt(1).performClick();
		assertEquals(1, surface.selectedIndex);
		// Row 1 is Card, and the pie turns to a start angle of 29, half of the card slice's 58
		// degrees.
		assertEquals(29f, surface.startAngle, 0f);

		// committing the filter reloads the pie into the same legend and table
		show.findViewById(R.id.loRight).performClick();
		ShowSettingActivity setting = Host.follow(show, ShowSettingActivity.class).get();
		setting.findViewById(R.id.loRight).performClick();
		// Robolectric passes no result between activities by itself, so the setting screen's
		// result is handed to the chart screen here.
		shadowOf(show).receiveResult(shadowOf(show).getNextStartedActivityForResult().intent,
				shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
		// The test takes the newest dialog no longer showing as the end of the reload.
		Host.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, legend.getChildCount());
		assertEquals(2, table.getChildCount());
		// The reload sets the selection back to the first slice.
		assertEquals(0, surface.selectedIndex);
	}

	@Test
	public void dragTurnsPieAndReportsSliceUnderMarker() throws Exception {
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
		// A holder whose lockCanvas returns a bitmap's canvas gives the draw thread something to
		// paint on without a real surface.
		surface.holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return canvas;
			}
		};
		surface.surfaceCreated(surface.holder);
		surface.surfaceChanged(surface.holder, 0, 400, 300);
		// a second change, as a resize reports, finds the thread already running
		surface.surfaceChanged(surface.holder, 0, 400, 300);
		try {
			touch(MotionEvent.ACTION_DOWN, 0, 100, 0);
			touch(MotionEvent.ACTION_MOVE, 500, -100, 0);
			// Moving from right of the centre to left of it turns the pie 180 degrees and brings
			// Card under the marker. The label changes asynchronously, so the test polls for it.
			Host.await(() -> chosen().equals("Card 4"));
			touch(MotionEvent.ACTION_UP, 1000, -100, 0);
			// The release leaves the same 29 degrees that the card row tap gives.
			assertEquals(29f, surface.startAngle, 0f);
		} finally {
			surface.surfaceDestroyed(surface.holder);
			// Each SurfaceDrawThread is joined after surfaceDestroyed, so no draw thread is still
			// running when the next test starts.
			for (Thread thread : Thread.getAllStackTraces().keySet())
				if (thread instanceof SurfaceDrawThread)
					thread.join();
		}
	}

	@Test
	public void flingSpinsPie() {
		surface.surfaceCreated(surface.holder);
		touch(MotionEvent.ACTION_DOWN, 0, 100, 0);
		touch(MotionEvent.ACTION_MOVE, 10, 0, 100);
		// The touches go from 0 degrees (right), through 90 (below), to 180 (left) in 20 ms. That
		// sweeps 180 degrees, and the expected step of 3.6 equals 180 / 50.
		touch(MotionEvent.ACTION_UP, 20, -100, 0);
		assertTrue(surface.spinning);
		assertEquals(3.6f, surface.angleStep, 0.001f);

		// an upward fling right of the centre crosses 0 degrees and turns the pie anticlockwise
		touch(MotionEvent.ACTION_DOWN, 100, 100, 60);
		touch(MotionEvent.ACTION_MOVE, 110, 100, 0);
		touch(MotionEvent.ACTION_UP, 120, 100, -60);
		assertTrue(surface.spinning);
		assertFalse(surface.clockwise);
		// In screen coordinates, the touches go from about +31 degrees to about -31, sweeping 62
		// degrees. The expected step is 62 / 50, about 1.24.
		assertEquals(62f / 50, surface.angleStep, 0.05f);
	}
}
