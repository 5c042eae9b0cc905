/*
 * Tests the blood-oxygen screen. Readings are seeded on the server through saveOxygen,
 * BloodOxygenActivity is opened for a fresh account, and the history list, the trend chart and the
 * latest-reading fragment are checked against those readings. The history and trend tests follow
 * the glucose ones, but oxygen has two pages, a single chart and no meal split. The
 * OxygenValueForQuater singleton outlives a test, so the trend test clears it first.
 */
package com.quarefen.bloodoxy;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.db.chart.view.LineChartView;
import com.quarefen.hbunicom.R;
import com.quarefen.hbunicom.TestSupport;
import com.quarefen.serializable.OxygenValueForQuater;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Oxygen: the host, history, trend and the latest-reading card. */
@RunWith(RobolectricTestRunner.class)
public class OxygenTest {

	/**
	 * DAY comes from MINUTE: 24 × 60 × 60000 = 86,400,000 ms. Both are long, so products such as
	 * 40 × DAY stay in long arithmetic.
	 */
	private static final long MINUTE = 60000, DAY = 24 * 60 * MINUTE;

	private static void saveOxygen(String phone, long at, String sp) throws Exception {
		// Pulse is fixed at 70, so only the saturation differs between records.
		saveRecord("saveoxygens", phone, at, "oxygen_saturation", sp, "pulse", "70");
	}

	private static BloodOxygenActivity open(String phone) throws Exception {
		return TestSupport.<BloodOxygenActivity>openDevice(phone, "血氧仪").get();
	}

	@Test
	public void historyPagesColoursAndDeletes() throws Exception {
		String phone = newAccount();
		long now = System.currentTimeMillis();
		for (int i = 0; i < 12; i++) {
			// Record i is i+1 minutes old, so i=0 is the newest. Even i read 94 and odd i read 97.
			saveOxygen(phone, now - (i + 1) * MINUTE, i % 2 == 0 ? "94" : "97");
		}
		BloodOxygenActivity host = open(phone);
		ViewPager pager = host.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("记录", pager.getAdapter().getPageTitle(0));
		assertEquals("趋势", pager.getAdapter().getPageTitle(1));
		ListView list = host.findViewById(R.id.data_list_fragment);
		waitForRows(list, 10 + 1);
		View first = row(list, 0), second = row(list, 1);
		// Row 0 is i=0, shown with a percent sign and coloured low. Row 1 holds 97 and is coloured
		// normal.
		assertEquals("94%", text(first, R.id.data));
		assertEquals(color(R.color.valuelow), ((TextView) first.findViewById(R.id.data)).getCurrentTextColor());
		assertEquals(color(R.color.valuenormal), ((TextView) second.findViewById(R.id.data)).getCurrentTextColor());
		// The meal tip is hidden, since oxygen readings carry no meal flag.
		assertEquals(View.GONE, first.findViewById(R.id.tip).getVisibility());
		// saveOxygen sends no source field, yet the row still shows this source label.
		assertEquals("蓝牙测量", text(first, R.id.source));

		// without a network the next page fails; the footer then asks for that page again
		network(false);
		tapFooter(list);
		settle();
		assertEquals(10 + 1, list.getAdapter().getCount());
		network(true);

		// the footer under the last row asks for the next page
		tapFooter(list);
		waitForRows(list, 12 + 1);

		// A long press on row 0 targets the newest 94 reading.
		list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
		latestDialog().findViewById(R.id.dialog_positive_button).performClick();
		waitForRows(list, 11 + 1);
		JSONArray left = records("queryoxygens", "oxygens", phone);
		assertEquals(11, left.length());
		// Once i=0 is deleted, the newest record on the server is i=1, which reads 97.
		assertEquals("97", left.getJSONObject(0).getString("oxygen_saturation"));
	}

	@Test
	public void trendFiltersWeekMonthAndQuarter() throws Exception {
		OxygenValueForQuater.getInstance().clearData();
		String phone = newAccount();
		long now = System.currentTimeMillis();
		// The three readings sit 2, 10 and 40 days back, so the week, month and quarter views hold
		// 1, 2 and 3 points.
		saveOxygen(phone, now - 2 * DAY, "98");
		saveOxygen(phone, now - 10 * DAY, "96");
		saveOxygen(phone, now - 40 * DAY, "93");
		BloodOxygenActivity host = open(phone);
		((ViewPager) host.findViewById(R.id.viewPager)).setCurrentItem(1);
		waitFor(() -> host.findViewById(R.id.linechart_oxy) != null
				&& ((LineChartView) host.findViewById(R.id.linechart_oxy)).getData().size() == 1);
		LineChartView chart = host.findViewById(R.id.linechart_oxy);
		// The week holds only the 2-day reading.
		assertEquals(1, chart.getData().get(0).size());
		host.findViewById(R.id.add_month_oxy).performClick();
		assertEquals(2, chart.getData().get(0).size());
		host.findViewById(R.id.add_quater_oxy).performClick();
		assertEquals(3, chart.getData().get(0).size());
		// oldest first
		assertEquals(93f, chart.getData().get(0).getValue(0), 0.001f);
		frame(host);

		// the week's only reading deleted: back on the tab, the week chart is empty
		host.findViewById(R.id.add_week_oxy).performClick();
		frame(host);
		// Index 0 is taken to be the newest record, the 2-day 98, which is the week's only
		// reading.
		post("deletebloodoxygen", "id", records("queryoxygens", "oxygens", phone).getJSONObject(0).get("id"));
		((ViewPager) host.findViewById(R.id.viewPager)).setCurrentItem(0);
		((ViewPager) host.findViewById(R.id.viewPager)).setCurrentItem(1);
		// Leaving and re-entering the tab reloads the week view from the server, and the chart
		// empties.
		waitFor(() -> chart.getData().isEmpty());

		// back on the tab without a network, the loading dialog closes
		network(false);
		((ViewPager) host.findViewById(R.id.viewPager)).setCurrentItem(0);
		((ViewPager) host.findViewById(R.id.viewPager)).setCurrentItem(1);
		settle();
		// The reload fails without a network, and the loading dialog must still close.
		assertFalse(latestDialog().isShowing());
		network(true);
	}

	@Test
	public void latestOxygenCardShowsSaturationAndBand() throws Exception {
		// a decimal saturation is banded too; text that is no number shows without a band
		String[][] cases = { { "99", "偏高" }, { "96", "正常" }, { "93", "偏低" }, { "97.5", "正常" }, { "--", "" } };
		for (String[] c : cases) {
			// Each case hosts its own activity, and the card's views are looked up under the
			// activity's content root.
			View card = host(FragmentActivity.class, FargmentOxygen.newinistance("{\"save_time\":\"2024-05-06 07:08:09\","
					+ "\"oxygen_saturation\":\"" + c[0] + "\",\"healthclasstype\":\"" + c[0]
					+ "\",\"healthsuggests\":\"注意休息\"}")).findViewById(android.R.id.content);
			assertEquals("2024-05-06 07:08:09", text(card, R.id.textview_fragment_time_oxygen));
			assertEquals(c[0], text(card, R.id.textview_value_frist_oxygen));
			// For "--" the band text is expected to be empty.
			assertEquals(c[1], text(card, R.id.textview_health_title_oxygen));
			assertEquals("注意休息", text(card, R.id.textview_report_suggest_oxygen));
		}
	}
}
