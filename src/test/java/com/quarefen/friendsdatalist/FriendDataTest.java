package com.quarefen.friendsdatalist;

import static com.quarefen.hbunicom.FriendSteps.*;
import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;

import com.db.chart.view.LineChartView;
import com.quarefen.charview.MarkedPointsChartFragmentTest;
import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;
import com.quarefen.serializable.HistoryGluCharViewlocationseriable;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A friend's data, from the attention tab: the records he uploaded, paged and charted. */
@RunWith(RobolectricTestRunner.class)
public class FriendDataTest {
	private static final long DAY = 24 * 3600 * 1000L;
	private static final long NOW = System.currentTimeMillis() - 3600 * 1000L;
	/** The data screen open() opened. */
	private static ActivityController<FriendDataActivity> screen;

	/** Logs in as me, taps the (only) friend and the dialog's row; returns the data screen. */
	private static FriendDataActivity open(String me, int row) throws Exception {
		friendList(attentionTab(me, 1)).performItemClick(null, 0, 0);
		latestDialog().findViewById(row).performClick();
		Intent intent = nextStarted();
		screen = startController(intent);
		FriendDataActivity data = screen.get();
		assertEquals(CheckedFriendInfo.getInstance().getNikename() + " "
				+ data.getResources().getStringArray(R.array.frienddatatype)[intent.getIntExtra(FriendDataActivity.TYPE, -1)],
				text(data, R.id.textview_frienddata_title));
		return data;
	}

	private static ListView list(FriendDataActivity data, int id) {
		return (ListView) page(data, 0).getView().findViewById(id);
	}

	/** Turns to the chart page and waits until the chart holds that many points. */
	private static LineChartView chart(FriendDataActivity data, int id, int points) {
		((ViewPager) data.findViewById(R.id.viewPager)).setCurrentItem(1);
		LineChartView chart = (LineChartView) page(data, 1).getView().findViewById(id);
		waitFor(() -> chart.getData().size() > 0 && chart.getData().get(0).size() == points);
		return chart;
	}

	@Test
	public void bloodPressureIsPagedAndCharted() throws Exception {
		String me = newAccount(), b = newAccount();
		for (int i = 0; i < 12; i++) {
			saveRecord("savebloodpressures", b, NOW - i * DAY, "sbp", "" + (130 + i), "dbp", "85", "pulse", "72");
		}
		friends(me, b);
		FriendDataActivity data = open(me, R.id.one);
		ListView list = list(data, R.id.data_list);
		waitForRows(list, 11);
		assertEquals("130", text(row(list, 0), R.id.data));
		assertEquals("72", text(row(list, 0), R.id.data2));
		// without a network the next page fails; the footer then asks for that page again
		network(false);
		tapFooter(list);
		settle();
		assertEquals(11, list.getAdapter().getCount());
		network(true);
		// the footer asks for the second page
		tapFooter(list);
		waitForRows(list, 13);
		assertEquals("141", text(row(list, 11), R.id.data));

		// the chart: a week of readings, then a month
		LineChartView chart = chart(data, R.id.linechart, 7);
		assertEquals(2, chart.getData().size());
		RadioButton week = (RadioButton) page(data, 1).getView().findViewById(R.id.add_yizhou);
		RadioButton month = (RadioButton) page(data, 1).getView().findViewById(R.id.add_yiyue);
		month.setChecked(true);
		waitFor(() -> chart.getData().get(0).size() == 12);

		// the friend deletes this week's readings: the week shows none, not the month's
		JSONArray saved = records("querybloodpressures", "bloodpressures", b);
		for (int i = 0; i < 7; i++) {
			post("deletebooldpressure", "id", saved.getJSONObject(i).getString("id"));
		}
		ViewPager pager = (ViewPager) data.findViewById(R.id.viewPager);
		pager.setCurrentItem(0);
		chart(data, R.id.linechart, 5);
		week.setChecked(true);
		assertEquals(0, chart.getData().size());

		// the screen left while the chart's reply is still on its way
		month.setChecked(true);
		MyApp.mRequestQueue.stop();
		pager.setCurrentItem(0);
		pager.setCurrentItem(1);
		idle();
		screen.pause().stop().destroy();
		MyApp.mRequestQueue.start();
		settle();
	}

	@Test
	public void glucoseIsListedAndChartedByMeal() throws Exception {
		String me = newAccount(), b = newAccount();
		saveRecord("savebloodsugars", b, NOW, "blood_glucose", "5.6", "ismeal", 1);
		saveRecord("savebloodsugars", b, NOW - DAY, "blood_glucose", "8.2", "ismeal", 2);
		saveRecord("savebloodsugars", b, NOW - 2 * DAY, "blood_glucose", "6.1", "ismeal", 1);
		friends(b, me);
		FriendDataActivity data = open(me, R.id.two);
		ListView list = list(data, R.id.data_list);
		waitForRows(list, 4);
		assertEquals("5.6", text(row(list, 0), R.id.data));
		assertEquals("8.2", text(row(list, 1), R.id.data));

		// before meals on the first chart, after meals on the second
		chart(data, R.id.linechart, 2);
		LineChartView after = (LineChartView) page(data, 1).getView().findViewById(R.id.linechartxinlv);
		assertEquals(1, after.getData().get(0).size());

		// the friend deletes his after-meal reading: that chart is cleared
		post("deletebloodsugars", "id", records("querybloodsugars", "bloodsugars", b).getJSONObject(1).getString("id"));
		((ViewPager) data.findViewById(R.id.viewPager)).setCurrentItem(0);
		chart(data, R.id.linechart, 2);
		waitFor(() -> HistoryGluCharViewlocationseriable.getInstance().bloodsugars.size() == 2);
		assertEquals(0, after.getData().size());
	}

	@Test
	public void oxygenIsListedChartedAndARecordDeleted() throws Exception {
		String me = newAccount(), b = newAccount();
		saveRecord("saveoxygens", b, NOW, "oxygen_saturation", "97", "pulse", "70");
		saveRecord("saveoxygens", b, NOW - DAY, "oxygen_saturation", "93", "pulse", "75");
		friends(me, b);
		FriendDataActivity data = open(me, R.id.three);
		ListView list = list(data, R.id.data_list_fragment);
		waitForRows(list, 3);
		assertEquals("97%", text(row(list, 0), R.id.data));
		assertEquals("93%", text(row(list, 1), R.id.data));

		chart(data, R.id.linechart_oxy, 2);

		// a long press deletes the record, once confirmed
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		latestDialog().findViewById(R.id.dialog_positive_button).performClick();
		waitForRows(list, 2);
		assertEquals("97%", text(row(list, 0), R.id.data));
		assertEquals(1, records("queryoxygens", "oxygens", b).length());

		// without a network the chart's loading dialog closes again
		network(false);
		((ViewPager) data.findViewById(R.id.viewPager)).setCurrentItem(0);
		((ViewPager) data.findViewById(R.id.viewPager)).setCurrentItem(1);
		idle();
		assertFalse(latestDialog().isShowing());
		network(true);
	}

	/** The unused chart host, told it is shown before it is attached (as a pager may), shows the chart once attached. */
	@Test
	public void chartHostShownBeforeAttachingShowsTheChart() throws Exception {
		FriendcharView chart = new FriendcharView();
		chart.setUserVisibleHint(true);
		assertNotNull(host(MarkedPointsChartFragmentTest.Host.class, chart).findViewById(R.id.chart));
	}
}
