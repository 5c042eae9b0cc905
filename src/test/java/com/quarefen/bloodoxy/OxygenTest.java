package com.quarefen.bloodoxy;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.db.chart.view.LineChartView;
import com.quarefen.bloodglu.GlucoseTest;
import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;
import com.quarefen.hbunicom.TestSupport;
import com.quarefen.serializable.OxygenValueForQuater;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Oxygen: the host, history, trend and the latest-reading card. */
@RunWith(RobolectricTestRunner.class)
public class OxygenTest {

	private static final long MINUTE = 60000, DAY = 24 * 60 * MINUTE;

	@BeforeClass
	public static void server() {
		TestSupport.server();
	}

	private static void saveOxygen(long at, String sp) throws Exception {
		GlucoseTest.save("saveoxygens", at, "oxygen_saturation", sp, "pulse", "70", "state", "", "source", "",
				"signature", "");
	}

	private static int color(int id) {
		return MyApp.getInstance().getResources().getColor(id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void measureTabOpensTheOxygenHostWithHistoryAndTrend() throws Exception {
		ActivityController<BloodOxygenActivity> host = Robolectric.buildActivity(BloodOxygenActivity.class,
				GlucoseTest.openRow("血氧仪")).setup();
		ViewPager pager = host.get().findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("记录", pager.getAdapter().getPageTitle(0));
		assertEquals("趋势", pager.getAdapter().getPageTitle(1));
		GlucoseTest.close(host);
	}

	@Test
	public void historyPagesColoursAndDeletes() throws Exception {
		Intent open = GlucoseTest.openRow("血氧仪");
		long now = System.currentTimeMillis();
		for (int i = 0; i < 12; i++) {
			saveOxygen(now - (i + 1) * MINUTE, i % 2 == 0 ? "94" : "97");
		}
		ActivityController<BloodOxygenActivity> host = Robolectric.buildActivity(BloodOxygenActivity.class, open)
				.setup();
		ListView list = host.get().findViewById(R.id.data_list_fragment);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 1);
		View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
		assertEquals("94%", text(first, R.id.data));
		assertEquals(color(R.color.valuelow), ((TextView) first.findViewById(R.id.data)).getCurrentTextColor());
		assertEquals(color(R.color.valuenormal), ((TextView) second.findViewById(R.id.data)).getCurrentTextColor());
		assertEquals(View.GONE, first.findViewById(R.id.tip).getVisibility());
		assertEquals("蓝牙测量", text(first, R.id.source));

		// the footer under the last row asks for the next page
		((ViewGroup) list.getAdapter().getView(10, null, list)).getChildAt(0).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 12 + 1);

		list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dialog_positive_button).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 11 + 1);
		JSONArray left = GlucoseTest.stored("queryoxygens", "oxygens");
		assertEquals(11, left.length());
		assertEquals("97", left.getJSONObject(0).getString("oxygen_saturation"));
		GlucoseTest.close(host);
	}

	@Test
	public void trendFiltersWeekMonthAndQuarter() throws Exception {
		OxygenValueForQuater.getInstance().clearData();
		Intent open = GlucoseTest.openRow("血氧仪");
		long now = System.currentTimeMillis();
		saveOxygen(now - 2 * DAY, "98");
		saveOxygen(now - 10 * DAY, "96");
		saveOxygen(now - 40 * DAY, "93");
		ActivityController<BloodOxygenActivity> host = Robolectric.buildActivity(BloodOxygenActivity.class, open)
				.setup();
		((ViewPager) host.get().findViewById(R.id.viewPager)).setCurrentItem(1);
		TestSupport.waitFor(() -> host.get().findViewById(R.id.linechart_oxy) != null
				&& ((LineChartView) host.get().findViewById(R.id.linechart_oxy)).getData().size() == 1);
		LineChartView chart = host.get().findViewById(R.id.linechart_oxy);
		assertEquals(1, chart.getData().get(0).size());
		host.get().findViewById(R.id.add_month_oxy).performClick();
		assertEquals(2, chart.getData().get(0).size());
		host.get().findViewById(R.id.add_quater_oxy).performClick();
		assertEquals(3, chart.getData().get(0).size());
		// oldest first
		assertEquals(93f, chart.getData().get(0).getValue(0), 0.001f);
		GlucoseTest.close(host);
	}

	@Test
	public void latestOxygenCardShowsSaturationAndBand() {
		String[][] cases = { { "99", "偏高" }, { "96", "正常" }, { "93", "偏低" } };
		for (String[] c : cases) {
			ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
			host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content,
					FargmentOxygen.newinistance("{\"save_time\":\"2024-05-06 07:08:09\",\"oxygen_saturation\":\""
							+ c[0] + "\",\"healthclasstype\":\"" + c[0] + "\",\"healthsuggests\":\"注意休息\"}"))
					.commit();
			host.get().getSupportFragmentManager().executePendingTransactions();
			View card = host.get().findViewById(android.R.id.content);
			assertEquals("2024-05-06 07:08:09", text(card, R.id.textview_fragment_time_oxygen));
			assertEquals(c[0], text(card, R.id.textview_value_frist_oxygen));
			assertEquals(c[1], text(card, R.id.textview_health_title_oxygen));
			assertEquals("注意休息", text(card, R.id.textview_report_suggest_oxygen));
			host.pause().stop().destroy();
		}
	}
}
