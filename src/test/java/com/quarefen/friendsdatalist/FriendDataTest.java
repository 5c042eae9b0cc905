package com.quarefen.friendsdatalist;

import static com.quarefen.hbunicom.FriendSteps.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.db.chart.view.LineChartView;
import com.quarefen.hbunicom.ActivityManagerFriend;
import com.quarefen.hbunicom.R;
import com.quarefen.hbunicom.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A friend's data, from the attention tab: the records he uploaded, paged and charted. */
@RunWith(RobolectricTestRunner.class)
public class FriendDataTest {
	private static final long DAY = 24 * 3600 * 1000L;
	private static final long NOW = System.currentTimeMillis() - 3600 * 1000L;

	/** Logs in as me, taps the (only) friend and the dialog's row; returns the data screen. */
	private static FriendDataActivity open(String me, int row) throws Exception {
		ActivityManagerFriend tab = attentionTab(me, 1);
		list(tab, R.id.listview_friend).performItemClick(null, 0, 0);
		Dialog d = dialog();
		d.findViewById(row).performClick();
		Intent intent = TestSupport.nextStarted();
		FriendDataActivity data = TestSupport.start(intent);
		assertEquals(CheckedFriendInfo.getInstance().getNikename() + " "
				+ data.getResources().getStringArray(R.array.frienddatatype)[intent.getIntExtra(FriendDataActivity.TYPE, -1)],
				((TextView) data.findViewById(R.id.textview_frienddata_title)).getText().toString());
		return data;
	}

	private static Fragment page(FriendDataActivity data, int position) {
		return data.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
	}

	/** Turns to the chart page and waits until the chart holds that many points. */
	private static LineChartView chart(FriendDataActivity data, int id, int points) {
		((ViewPager) data.findViewById(R.id.viewPager)).setCurrentItem(1);
		LineChartView chart = (LineChartView) page(data, 1).getView().findViewById(id);
		TestSupport.waitFor(() -> chart.getData().size() > 0 && chart.getData().get(0).size() == points);
		return chart;
	}

	@Test
	public void bloodPressureIsPagedAndCharted() throws Exception {
		String me = account(), b = account();
		for (int i = 0; i < 12; i++) {
			upload("savebloodpressures", b, NOW - i * DAY, "sbp", "" + (130 + i), "dbp", "85", "pulse", "72");
		}
		friends(me, b);
		FriendDataActivity data = open(me, R.id.one);
		ListView list = (ListView) page(data, 0).getView().findViewById(R.id.data_list);
		waitForRows(list, 11);
		assertEquals("130", rowText(list, 0, R.id.data));
		assertEquals("72", rowText(list, 0, R.id.data2));
		// the footer asks for the second page
		((ViewGroup) list.getAdapter().getView(10, null, list)).getChildAt(0).performClick();
		waitForRows(list, 13);
		assertEquals("141", rowText(list, 11, R.id.data));

		// the chart: a week of readings, then a month
		LineChartView chart = chart(data, R.id.linechart, 7);
		assertEquals(2, chart.getData().size());
		((RadioButton) page(data, 1).getView().findViewById(R.id.add_yiyue)).setChecked(true);
		TestSupport.waitFor(() -> chart.getData().get(0).size() == 12);
	}

	@Test
	public void glucoseIsListedAndChartedByMeal() throws Exception {
		String me = account(), b = account();
		upload("savebloodsugars", b, NOW, "blood_glucose", "5.6", "ismeal", 1);
		upload("savebloodsugars", b, NOW - DAY, "blood_glucose", "8.2", "ismeal", 2);
		upload("savebloodsugars", b, NOW - 2 * DAY, "blood_glucose", "6.1", "ismeal", 1);
		friends(b, me);
		FriendDataActivity data = open(me, R.id.two);
		ListView list = (ListView) page(data, 0).getView().findViewById(R.id.data_list);
		waitForRows(list, 4);
		assertEquals("5.6", rowText(list, 0, R.id.data));
		assertEquals("8.2", rowText(list, 1, R.id.data));

		// before meals on the first chart, after meals on the second
		chart(data, R.id.linechart, 2);
		LineChartView after = (LineChartView) page(data, 1).getView().findViewById(R.id.linechartxinlv);
		assertEquals(1, after.getData().get(0).size());
	}

	@Test
	public void oxygenIsListedChartedAndARecordDeleted() throws Exception {
		String me = account(), b = account();
		upload("saveoxygens", b, NOW, "oxygen_saturation", "97", "pulse", "70", "signature", "");
		upload("saveoxygens", b, NOW - DAY, "oxygen_saturation", "93", "pulse", "75", "signature", "");
		friends(me, b);
		FriendDataActivity data = open(me, R.id.three);
		ListView list = (ListView) page(data, 0).getView().findViewById(R.id.data_list_fragment);
		waitForRows(list, 3);
		assertEquals("97%", rowText(list, 0, R.id.data));
		assertEquals("93%", rowText(list, 1, R.id.data));

		chart(data, R.id.linechart_oxy, 2);

		// a long press deletes the record, once confirmed
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		dialog().findViewById(R.id.dialog_positive_button).performClick();
		waitForRows(list, 2);
		assertEquals("97%", rowText(list, 0, R.id.data));
		JSONObject reply = TestSupport.post("queryoxygens", "roleId", "", "userbh", b, "startRow", "0", "pageSize", "10",
				"startdate", "", "enddate", "");
		assertEquals(1, reply.getJSONObject("data").getJSONArray("oxygens").length());
	}
}
