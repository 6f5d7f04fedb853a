/*
 * Checks the chart screen opened from a row of the shop detail screen. It covers the line chart's
 * title, scales, legend, table and highlight; the filter screen's date and span checks and the
 * reload they lead to; and overlaying an earlier week. Before each test the week of figures is
 * written. openChart goes through login and shop info, taps a row and follows the ShowActivity
 * that was started. The Charts helpers read the drawn points and the highlight of each series.
 */
package com.fenterel.bi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenterel.bi.Host;
import com.fenterel.bi.R;
import com.fenterel.bi.widget.chart.Charts;
import com.fenterel.bi.widget.chart.CoorView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {
	@ClassRule
	public static final TemporaryFolder data = new TemporaryFolder();
	private static String backend;
	private static final LocalDate TODAY = LocalDate.now();

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Host.startBackend(data.getRoot());
	}

	@Before
	public void writeData() throws Exception {
		ShopInfoActivityTest.writeShop(data.getRoot());
	}

	/** Opens the shop info and taps its chart at the given place. */
	private static ShowActivity openChart(int index) {
		ShopInfoActivity info = ShopInfoActivityTest.openShopInfo(backend);
		((ViewGroup) info.findViewById(R.id.loList)).getChildAt(index).performClick();
		return Host.follow(info, ShowActivity.class).get();
	}

	/**
	 * Flattens a view tree into texts, with nested groups as bracketed sublists. A leaf that is
	 * not a TextView fails the cast.
	 */
	private static List<String> texts(ViewGroup group) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			texts.add(child instanceof ViewGroup ? texts((ViewGroup) child).toString() : ((TextView) child).getText().toString());
		}
		return texts;
	}

	/** The table's rows: the x label, then each series' value. */
	private static List<String> table(ShowActivity show) {
		List<String> rows = new ArrayList<>();
		// Each table row has an x label in tvX and a loY group with one value per series, read as
		// "date [10]".
		TableLayout table = (TableLayout) show.coorChartView.chartView.findViewById(R.id.tlChart);
		for (int i = 0; i < table.getChildCount(); i++) {
			View row = table.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.tvX)).getText() + " " + texts((ViewGroup) row.findViewById(R.id.loY)));
		}
		return rows;
	}

	private static String day(int daysAgo) {
		return TODAY.minusDays(daysAgo).toString();
	}

	@Test
	public void lineChartWithScalesLegendTableAndHighlight() {
		ShowActivity show = openChart(0);
		CoorView coor = show.coorChartView.coorView;
		assertEquals("Sales", ((TextView) coor.findViewById(R.id.tvTitle)).getText().toString());
		ViewGroup yScale = (ViewGroup) coor.findViewById(R.id.loYScale);
		// Five scale labels run from 100 at the top to 20 at the bottom in steps of 20, covering
		// sales up to 70.
		assertEquals(5, yScale.getChildCount());
		assertEquals("100", ((TextView) yScale.getChildAt(0).findViewById(R.id.tvScaleY)).getText().toString());
		assertEquals("20", ((TextView) yScale.getChildAt(4).findViewById(R.id.tvScaleY)).getText().toString());
		// X labels are given for every second day and show only month and day: four, two and zero
		// days ago.
		assertEquals(List.of(day(4).substring(5), day(2).substring(5), day(0).substring(5)),
				texts((ViewGroup) coor.findViewById(R.id.loXScale)));
		// The legend has a single entry, named by the series' first day.
		assertEquals(List.of(day(6)), texts((ViewGroup) coor.findViewById(R.id.loPolyLineName)));
		assertEquals(List.of("Day", "Sales"), texts((ViewGroup) show.coorChartView.chartView.findViewById(R.id.loYTitle)));
		List<String> rows = table(show);
		assertEquals(7, rows.size());
		// One table row per day, oldest first: 10 six days ago up to 70 today.
		assertEquals(day(6) + " [10]", rows.get(0));
		assertEquals(day(0) + " [70]", rows.get(6));

		((TableLayout) show.coorChartView.chartView.findViewById(R.id.tlChart)).getChildAt(3).performClick();
		// Tapping table row 3 highlights the point at x 3, y 40 of the first series, the fourth
		// day's sales.
		assertEquals(new Point(3, 40), Charts.highlight(Charts.seriesView(coor, 0)));
	}

	private static void pickDate(View item, LocalDate date) {
		// The click opens a date dialog. The picker counts months from zero, hence minus one. The
		// idle lets the choice take effect before the next check.
		item.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(dialog).getView()).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	private static String info(View item) {
		return ((TextView) item.findViewById(R.id.tvInfo)).getText().toString();
	}

	@Test
	public void filterRefusesBadDatesAndSpansThenReloadsForRangeUnitAndStat() {
		ShowActivity show = openChart(1);
		show.findViewById(R.id.loRight).performClick();
		ShowSettingActivity setting = Host.follow(show, ShowSettingActivity.class).get();
		// The week unit is chosen first, so the span checks below are made against a week.
		setting.weekOption.performClick();

		// A start date in the future is refused, and the start keeps its default of six days ago.
		pickDate(setting.startItem, TODAY.plusDays(1));
		assertEquals("不能晚于当前日期", ShadowToast.getTextOfLatestToast());
		assertEquals(day(6), info(setting.startItem));
		// An end date before the start is refused, and the end stays at today.
		pickDate(setting.startItem, TODAY.minusDays(13));
		pickDate(setting.endItem, TODAY.minusDays(14));
		assertEquals("起始日期不能晚于结束日期", ShadowToast.getTextOfLatestToast());
		assertEquals(day(0), info(setting.endItem));
		// Once the end has moved to ten days ago, a start on the same day is accepted.
		pickDate(setting.endItem, TODAY.minusDays(10));
		pickDate(setting.startItem, TODAY.minusDays(10));
		assertEquals(day(10), info(setting.startItem));
		// A span from 13 to 10 days ago covers three days, less than a week, so confirming is
		// refused.
		pickDate(setting.startItem, TODAY.minusDays(13));
		setting.findViewById(R.id.loRight).performClick();
		assertEquals("时间跨度小于1周", ShadowToast.getTextOfLatestToast());
		// The month unit refuses the same short span.
		setting.monthOption.performClick();
		setting.findViewById(R.id.loRight).performClick();
		assertEquals("时间跨度小于1个月", ShadowToast.getTextOfLatestToast());
		assertFalse(setting.isFinishing());

		// With the end moved back to today the span is fourteen days, so confirming closes the
		// filter screen.
		setting.weekOption.performClick();
		pickDate(setting.endItem, TODAY);
		assertEquals(day(0), info(setting.endItem));
		setting.findViewById(R.id.loRight).performClick();
		assertTrue(setting.isFinishing());
		// Passes the filter's result back to the chart screen, which reloads for the chosen range
		// and unit.
		shadowOf(show).receiveResult(shadowOf(show).getNextStartedActivityForResult().intent,
				shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
		Host.await(() -> !show.loading);
		// Two weekly rows for Guests: the week from 13 days ago has none, so 0, and the week from
		// 6 days ago sums 1 to 7, giving 28.
		assertEquals(List.of(day(13) + " [0]", day(6) + " [28]"), table(show));
	}

	@Test
	public void compareOverlaysLastWeekOnLineChart() throws Exception {
		// Adds sales for 7 to 13 days ago, each equal to its number of days ago, so the earlier
		// week falls from 13 to 7.
		List<String> records = new ArrayList<>(java.nio.file.Files.readAllLines(data.getRoot().toPath().resolve("records.txt")));
		for (int i = 7; i < 14; i++)
			records.add("7\t1\t" + day(i) + "\tSales\t" + i);
		Host.writeData(data.getRoot(), "records.txt", records.toArray(new String[0]));
		ShowActivity show = openChart(0);
		CoorView coor = show.coorChartView.coorView;
		// The compare icon shows the period choices, and the first choice loads a second series.
		show.findViewById(R.id.ivCompare).performClick();
		assertEquals(View.VISIBLE, show.findViewById(R.id.loPeriod).getVisibility());
		show.findViewById(R.id.tvPeriod0).performClick();
		// Waits until the second series is drawn and loading has ended.
		Host.await(() -> Charts.seriesCount(coor) == 2 && !show.loading);
		assertEquals(2, texts((ViewGroup) coor.findViewById(R.id.loPolyLineName)).size());
		// The overlay uses the same x positions: point 0 holds 13, from 13 days ago, and point 6
		// holds 7.
		assertEquals(new Point(0, 13), Charts.points(Charts.seriesView(coor, 1))[0]);
		assertEquals(new Point(6, 7), Charts.points(Charts.seriesView(coor, 1))[6]);

		// a table tap after the overlay highlights the line that is shown
		((TableLayout) show.coorChartView.chartView.findViewById(R.id.tlChart)).getChildAt(3).performClick();
		// Row 3 still marks x 3 with this week's 40; the overlay series gets no highlight.
		assertEquals(new Point(3, 40), Charts.highlight(Charts.seriesView(coor, 0)));
		assertNull(Charts.highlight(Charts.seriesView(coor, 1)));
	}
}
