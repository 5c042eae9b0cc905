package com.quarefen.Bracelet;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.db.chart.model.ChartSet;
import com.db.chart.view.LineChartView;
import com.quarefen.bluetooth.BloodpressureBooltoothconnect;
import com.quarefen.booldpressure.BloodPressureRecordTest;
import com.quarefen.hbunicom.R;
import com.quarefen.serializable.BraceletDataSeriable;
import com.quarefen.serializable.DEVICEINFO;
import com.quarefen.serializable.ShouHuangSaveSeiabel;
import com.quarefen.util.TimeUtil;
import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.commom.DeviceType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The bracelet screen from the measure tab: binding, today's steps, history and trend. */
@RunWith(RobolectricTestRunner.class)
public class BraceletTest {
	/**
	 * One day in milliseconds (86 400 000), used to place records a whole number of days back.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	/**
	 * A new number is made in setup for every test, so server records queried by it belong to the
	 * current test only.
	 */
	private String phone;

	@Before
	public void noBoundBracelet() throws Exception {
		ShouHuangSaveSeiabel.getInstance().clearDEVICEINFO();
		LsBleManager.newInstance().stopSearch();
		phone = newAccount();
	}

	/** The account's bracelet screen, opened from its row on the measure tab. */
	private ActivityController<BraceletMainActivity> open() throws Exception {
		return openDevice(phone, "手环");
	}

	private static ViewPager pager(BraceletMainActivity host) {
		return (ViewPager) host.findViewById(R.id.viewPager);
	}

	/** Posts step records (walk, run, time) to the server stand-in as the bracelet tab uploads them. */
	private void saveSteps(long[][] walkRunTime) throws Exception {
		JSONArray data = new JSONArray();
		for (long[] r : walkRunTime) {
			// Each row is {walk, run, time in ms}. Distance is 70% of walk steps using integer
			// division, so 2100 walk steps give 1470. Calories are always 12.5.
			data.put(new JSONObject().put("walkSteps", "" + r[0]).put("runSteps", "" + r[1])
					.put("calories", "12.5").put("distance", "" + r[0] * 7 / 10).put("testDate", r[2]));
		}
		// The post must answer with ret_code "0000", so a rejected upload fails here and not later
		// on screen.
		assertEquals("0000", post("wristwatches", "roleId", roleId(phone), "userbh", phone, "data", data)
				.getString("ret_code"));
	}

	/** The account's step records on the server stand-in, newest first. */
	private JSONArray serverRecords() throws Exception {
		return records("querywristwatches", "wristwatches", phone);
	}

	/** The trend tab's chart, once it holds the walk and run lines. */
	private static LineChartView chart(BraceletMainActivity host) {
		// Selecting page 2 starts the trend page's load.
		pager(host).setCurrentItem(2);
		LineChartView chart = (LineChartView) page(host, 2).getView().findViewById(R.id.linechart);
		// The wait needs at least one record in the range the page opens with; an empty range
		// leaves zero sets, which is why emptyRangeShowsAnEmptyChart waits on the page's flag
		// instead.
		waitFor(() -> chart.getData().size() == 2);
		return chart;
	}

	/** Leaves the trend tab and comes back, which reloads it. */
	private static void reload(BraceletMainActivity host, CharViewBraceActivity trend) {
		// Going to page 1 and back to 2 makes the trend page fetch again; idle runs the posted UI
		// work before the wait.
		pager(host).setCurrentItem(1);
		pager(host).setCurrentItem(2);
		idle();
		// The page's private field getdataed, read by reflection, must become true before the
		// caller checks the chart.
		waitFor(() -> ReflectionHelpers.<Boolean>getField(trend, "getdataed"));
	}

	@Test
	public void bindABraceletThenUnbindIt() throws Exception {
		ActivityController<BraceletMainActivity> c = open();
		BraceletMainActivity host = c.get();
		// the host's three tabs
		LinearLayout tabs = (LinearLayout) ((ViewGroup) host.findViewById(R.id.tabs)).getChildAt(0);
		// One tab per page. Only the first title and the first two page types are checked here.
		assertEquals(3, tabs.getChildCount());
		assertEquals("今日", text(tabs.getChildAt(0)));
		assertTrue(page(host, 0) instanceof BraceletActivity);
		assertTrue(page(host, 1) instanceof BraceletDateList);

		View today = page(host, 0).getView();
		// With no band bound, the first add entry shows and the second is hidden; binding swaps
		// the two.
		assertEquals(View.VISIBLE, today.findViewById(R.id.gotoaddone).getVisibility());
		assertEquals(View.GONE, today.findViewById(R.id.gotoaddtwo).getVisibility());
		today.findViewById(R.id.gotoaddone).performClick();
		IntentForResult toConnect = shadowOf(host).getNextStartedActivityForResult();
		// The add entry starts the connect screen for a result, passing type 2 for the bracelet.
		assertEquals(2, toConnect.intent.getIntExtra("type", -1));
		// The host is paused while the connect screen runs and resumed after pairing, and the
		// today page shows the new band only after that.
		c.pause();
		BloodpressureBooltoothconnect connect = start(toConnect.intent);
		// Reuses the blood pressure test's pairing step, choosing the found device named
		// "Band-P1".
		BloodPressureRecordTest.pairTheDeviceFound(connect, "Band-P1");
		c.resume();
		idle();
		// Exactly one saved device, stored under the paired name.
		assertEquals(1, ShouHuangSaveSeiabel.getInstance().getdevicelistsize());
		assertEquals("Band-P1", ShouHuangSaveSeiabel.getInstance().getDEVICEINFO(0).getDeviceName());
		assertEquals(View.GONE, today.findViewById(R.id.gotoaddone).getVisibility());
		assertEquals(View.VISIBLE, today.findViewById(R.id.gotoaddtwo).getVisibility());
		// The bound band appears as a checked radio button with the bound label.
		RadioButton bound = (RadioButton) today.findViewById(R.id.type1);
		assertTrue(bound.isChecked());
		assertEquals("已绑定", text(bound));

		// Tapping the bound band opens a confirm dialog, and its positive button unbinds the band.
		bound.performClick();
		latestDialog().findViewById(R.id.dialog_positive_button).performClick();
		idle();
		// Unbinding empties the saved list and shows the first add entry again.
		assertEquals(0, ShouHuangSaveSeiabel.getInstance().getdevicelistsize());
		assertEquals(View.VISIBLE, today.findViewById(R.id.gotoaddone).getVisibility());
		assertEquals(View.GONE, today.findViewById(R.id.gotoaddtwo).getVisibility());
		// the unbound band is no longer received
		assertFalse(LsBleManager.newInstance().simulatePedometer(
				LsBleManager.simulatedDevice(DeviceType.PEDOMETER).getBroadcastID(),
				new PedometerData(TimeUtil.gettimetake(System.currentTimeMillis()), 1, 0, 0, 0, 0, 0)));
	}

	@Test
	public void stepsShowOnTodayAndAreUploadedOnLeavingAndRanked() throws Exception {
		// the simulated bracelet saved as paired, as PairResultsActivity does with type 2
		LsDeviceInfo band = LsBleManager.simulatedDevice(DeviceType.PEDOMETER);
		// Builds the paired record by hand from the simulated device's broadcast ID, name and
		// type, with user number 1. Saving it makes the host treat the band as bound when it
		// opens.
		DEVICEINFO info = ShouHuangSaveSeiabel.getInstance().creatnewdevice();
		info.setBroadcastID(band.getBroadcastID());
		info.setDeviceName(band.getDeviceName());
		info.setDeviceType(band.getDeviceType());
		info.setDeviceUserNumber(1);
		ShouHuangSaveSeiabel.getInstance().devicelist.add(info);
		ShouHuangSaveSeiabel.SaveShareUSERObject();
		BraceletMainActivity host = open().get();
		View today = page(host, 0).getView();
		assertEquals("目标：8000步", text(today, R.id.targe));

		// Truncated to whole seconds so the uploaded savetime can equal it exactly.
		long when = System.currentTimeMillis() / 1000 * 1000;
		// The arguments are time, walk steps, run steps, calories, distance, then two zeros.
		// simulatePedometer returns true here because the band is bound; the first test gets false
		// after unbinding.
		assertTrue(LsBleManager.newInstance().simulatePedometer(band.getBroadcastID(),
				new PedometerData(TimeUtil.gettimetake(when), 3000, 500, 123.456, 2100, 0, 0)));
		idle();
		assertEquals("3000", text(today, R.id.step));
		assertEquals("2100", text(today, R.id.distance));
		// Calories show with two decimals: 123.456 becomes 123.46.
		assertEquals("123.46", text(today, R.id.kaluli));
		// The today page shows only the hour and minute of the sample.
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date(when)), text(today, R.id.time));
		// the ring counts the steps towards the 8000 step target
		assertEquals(3000, (int) ReflectionHelpers.getField(today.findViewById(R.id.tasks_view), "mProgress"));

		// leaving the tab uploads the day's data
		pager(host).setCurrentItem(1);
		// Switching away from page 0 starts the upload, and the wait polls the server until the
		// single record is there.
		waitFor(() -> serverRecords().length() == 1);
		JSONObject rec = serverRecords().getJSONObject(0);
		assertEquals("3000", rec.getString("walkSteps"));
		assertEquals("500", rec.getString("runSteps"));
		assertEquals("123.46", rec.getString("calories"));
		assertEquals("2100", rec.getString("distance"));
		// savetime holds the sample's millisecond time as text, so it matches the truncated value
		// of when.
		assertEquals(String.valueOf(when), rec.getString("savetime"));

		// back on the tab the band is received again
		pager(host).setCurrentItem(0);
		idle();
		assertTrue(LsBleManager.newInstance().simulatePedometer(band.getBroadcastID(),
				new PedometerData(TimeUtil.gettimetake(when), 3500, 500, 123.456, 2100, 0, 0)));
		idle();
		// The count follows the newer sample, 3500, not the first 3000.
		assertEquals("3500", text(today, R.id.step));

		// the ranking entry uploads again (same day replaces) and opens the ranking with these steps
		today.findViewById(R.id.rankinglist).performClick();
		Intent toRanking = nextStarted();
		// Keeps the first upload's id. Waiting for one record with a different id shows that the
		// record was replaced, not added.
		String uploaded = rec.getString("id");
		waitFor(() -> serverRecords().length() == 1 && !uploaded.equals(serverRecords().getJSONObject(0).getString("id")));
		// The captured intent is started by hand, and the ranking row shows the 3500 steps
		// uploaded just before.
		RankingListActivity ranking = start(toRanking);
		ListView list = (ListView) ranking.findViewById(R.id.data_list);
		waitForRows(list, 1);
		assertEquals("3500步", text(row(list, 0), R.id.item_step));
	}

	@Test
	public void historyPagesAndDeletes() throws Exception {
		long now = System.currentTimeMillis();
		long[][] recs = new long[12][];
		for (int i = 0; i < 12; i++) {
			// Twelve records for i = 0..11: walk 1000 + 100i, run i, time 12 − i hours ago. Record
			// 11 (2100 walk, 11 run) is the newest, at one hour old.
			recs[i] = new long[] { 1000 + i * 100, i, now - (12 - i) * 3600000L };
		}
		saveSteps(recs);
		BraceletMainActivity host = open().get();
		pager(host).setCurrentItem(1);
		View page = page(host, 1).getView();
		ListView list = (ListView) page.findViewById(R.id.data_list);
		assertEquals(View.GONE, page.findViewById(R.id.toptype).getVisibility());
		BraceletDataSeriable shown = BraceletDataSeriable.getInstance();
		// The first page holds ten of the twelve; the wait reads the shared list that the history
		// page fills.
		waitFor(() -> shown.getWriteDataListsize() == 10);
		settle();

		// newest first
		View first = row(list, 0);
		assertEquals("2100步", text(first, R.id.item_step));
		assertEquals("11步", text(first, R.id.run));
		assertEquals("12.5千卡", text(first, R.id.kaluli));
		// 1470 is saveSteps' distance for 2100 walk steps: 2100 × 7 / 10.
		assertEquals("1470米", text(first, R.id.diatance));
		assertEquals("测量时间：" + TimeUtil.gettimebracelettake(now - 3600000L), text(first, R.id.time));

		// without a network the next page fails; the end of the list then asks for it again
		network(false);
		// With the network off, tapping the footer leaves the list at ten rows; settle lets the
		// failed request finish before the count is checked.
		tapFooter(list);
		settle();
		assertEquals(10, shown.getWriteDataListsize());
		network(true);

		// the end of the list loads the second (last) page
		// (the last row: the footer below it takes no selection)
		list.setSelection(list.getCount() - 2);
		// Ten plus two gives all twelve, and the oldest record (walk 1000) is last.
		waitFor(() -> shown.getWriteDataListsize() == 12);
		assertEquals("1000", shown.getWriteDataListData(11).getWalkSteps());

		// A long press on row 0, then confirm, deletes the newest record (2100). The list then
		// starts at 2000, and the server keeps 11 records.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		latestDialog().findViewById(R.id.dialog_positive_button).performClick();
		waitFor(() -> shown.getWriteDataListsize() == 11);
		assertEquals("2000", shown.getWriteDataListData(0).getWalkSteps());
		assertEquals(11, serverRecords().length());
	}

	@Test
	public void trendShowsWalkAndRunOverWeekMonthQuarter() throws Exception {
		long now = System.currentTimeMillis();
		Calendar noon = Calendar.getInstance();
		noon.add(Calendar.DAY_OF_MONTH, -1);
		// Yesterday at 12:00, so one hour later is still the same day, and both records share one
		// date label.
		noon.set(Calendar.HOUR_OF_DAY, 12);
		long yesterday = noon.getTimeInMillis();
		// Records from 100, 40 and 10 days ago plus two from yesterday. The week holds 2 of them,
		// the month 3 and the quarter 4; the one from 100 days ago falls outside all three ranges.
		saveSteps(new long[][] { { 1000, 10, now - 100 * DAY }, { 2000, 20, now - 40 * DAY },
				{ 3000, 30, now - 10 * DAY }, { 4000, 40, yesterday }, { 5000, 50, yesterday + 3600000 } });
		BraceletMainActivity host = open().get();
		LineChartView chart = chart(host);
		View page = page(host, 2).getView();

		// last week: yesterday's two records, oldest first, the day labelled once
		ChartSet walk = chart.getData().get(0), run = chart.getData().get(1);
		assertEquals(2, walk.size());
		assertEquals(4000f, walk.getValue(0), 0);
		// Point 1 is the later of yesterday's records, so its run value is 50.
		assertEquals(50f, run.getValue(1), 0);
		assertEquals(new SimpleDateFormat("MM.dd").format(new Date(yesterday)), walk.getLabel(0));
		// The second point on the same day gets an empty label.
		assertEquals("", walk.getLabel(1));

		// The add_yiyue button widens the chart to three points, adding the record from 10 days
		// ago.
		page.findViewById(R.id.add_yiyue).performClick();
		idle();
		assertEquals(3, chart.getData().get(0).size());
		page.findViewById(R.id.add_yigejidu).performClick();
		idle();
		walk = chart.getData().get(0);
		assertEquals(4, walk.size());
		// Points are oldest first, so point 0 is the record from 40 days ago (2000 walk, 20 run).
		assertEquals(2000f, walk.getValue(0), 0);
		assertEquals(20f, chart.getData().get(1).getValue(0), 0);
		// month labels: the first point of each month
		SimpleDateFormat mm = new SimpleDateFormat("MM");
		long[] times = { now - 40 * DAY, now - 10 * DAY, yesterday, yesterday + 3600000 };
		for (int i = 0; i < 4; i++) {
			String m = mm.format(new Date(times[i]));
			// The expected label is the month number, or empty when the previous point is in the
			// same month. If 10 days ago and yesterday fall in the same month, point 2 is blank.
			assertEquals(i > 0 && m.equals(mm.format(new Date(times[i - 1]))) ? "" : m, walk.getLabel(i));
		}
	}

	@Test
	public void emptyRangeShowsAnEmptyChart() throws Exception {
		BraceletMainActivity host = open().get();
		pager(host).setCurrentItem(2);
		CharViewBraceActivity trend = page(host, 2);
		View page = trend.getView();
		LineChartView chart = (LineChartView) page.findViewById(R.id.linechart);
		// no record at all: the reply's list is empty
		waitFor(() -> ReflectionHelpers.<Boolean>getField(trend, "getdataed"));
		assertEquals(0, chart.getData().size());
		// The loading dialog, read by reflection, must be closed after an empty reply too.
		assertFalse(((Dialog) ReflectionHelpers.getField(trend, "mLoadingDialog")).isShowing());

		// yesterday's record is charted; once it is gone and only one of 20 days ago is left, the
		// week is empty again, the month has one point and back in the week nothing is left
		saveSteps(new long[][] { { 3000, 30, System.currentTimeMillis() - DAY } });
		// reload fetches again, so yesterday's new record shows as one point in the week.
		reload(host, trend);
		assertEquals(1, chart.getData().get(0).size());
		post("deletewristwatches", "id", serverRecords().getJSONObject(0).getString("id"));
		saveSteps(new long[][] { { 2000, 20, System.currentTimeMillis() - 20 * DAY } });
		reload(host, trend);
		// A record 20 days old lies outside the week, so the chart holds no sets at all.
		assertEquals(0, chart.getData().size());
		page.findViewById(R.id.add_yiyue).performClick();
		idle();
		// The month range includes it, showing 2000 walk steps.
		assertEquals(2000f, chart.getData().get(0).getValue(0), 0);
		page.findViewById(R.id.add_yizhou).performClick();
		idle();
		// Switching back with add_yizhou gives zero sets again, not one empty set.
		assertEquals(0, chart.getData().size());
	}

	@Test
	public void weekLabelsAreBlankBeyondTwelvePoints() throws Exception {
		long now = System.currentTimeMillis();
		long[][] recs = new long[13][];
		for (int i = 0; i < 13; i++) {
			// Thirteen records eight hours apart: the oldest 104 hours ago and the newest 8 hours
			// ago, all inside the week.
			recs[i] = new long[] { 100 * i, i, now - (13 - i) * 8 * 3600000L };
		}
		saveSteps(recs);
		ChartSet walk = chart(open().get()).getData().get(0);
		// More than twelve points, so every label is blank.
		assertEquals(13, walk.size());
		for (int i = 0; i < 13; i++) {
			assertEquals("", walk.getLabel(i));
		}
		// Point 12 is the newest record: walk 100 × 12 = 1200.
		assertEquals(1200f, walk.getValue(12), 0);
	}
}
