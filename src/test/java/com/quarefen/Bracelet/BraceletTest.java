package com.quarefen.Bracelet;

import static com.quarefen.booldpressure.BpSteps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.db.chart.model.ChartSet;
import com.db.chart.view.LineChartView;
import com.quarefen.ble.ui.BleDevice;
import com.quarefen.ble.ui.PairResultsActivity;
import com.quarefen.bluetooth.BloodpressureBooltoothconnect;
import com.quarefen.booldpressure.BpSteps;
import com.quarefen.hbunicom.R;
import com.quarefen.hbunicom.TestSupport;
import com.quarefen.hbunicom.ThirdActivity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The bracelet screen from the measure tab: binding, today's steps, history and trend. */
@RunWith(RobolectricTestRunner.class)
public class BraceletTest {
	private static final long DAY = 24 * 3600 * 1000L;

	@Before
	public void noBoundBracelet() {
		ShouHuangSaveSeiabel.getInstance().clearDEVICEINFO();
		LsBleManager.newInstance().stopSearch();
	}

	/** A fresh account's bracelet screen, opened from its row on the measure tab. */
	static ActivityController<BraceletMainActivity> open(ThirdActivity third) {
		((ListView) third.findViewById(R.id.gv_scenic_main)).performItemClick(null, 0, 0);
		Intent intent = TestSupport.nextStarted();
		assertEquals(BraceletMainActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<BraceletMainActivity> c = Robolectric.buildActivity(BraceletMainActivity.class, intent)
				.setup();
		idle();
		return c;
	}

	static ActivityController<BraceletMainActivity> open() throws Exception {
		return open(BpSteps.measureTab("手环"));
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T page(BraceletMainActivity host, int position) {
		return (T) host.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.viewPager + ":" + position);
	}

	static ViewPager pager(BraceletMainActivity host) {
		return (ViewPager) host.findViewById(R.id.viewPager);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Posts step records (walk, run, time) to the server stand-in as the bracelet tab uploads them. */
	static void records(long[][] walkRunTime) throws Exception {
		JSONArray data = new JSONArray();
		for (long[] r : walkRunTime) {
			data.put(new JSONObject().put("walkSteps", "" + r[0]).put("runSteps", "" + r[1])
					.put("calories", "12.5").put("distance", "" + r[0] * 7 / 10).put("testDate", r[2]));
		}
		assertEquals("0000", TestSupport.post("wristwatches", "roleId", BpSteps.roleId(), "userbh",
				BpSteps.phone, "data", data).getString("ret_code"));
	}

	/** The account's step records on the server stand-in, newest first. */
	static JSONArray serverRecords() {
		try {
			return TestSupport.post("querywristwatches", "roleId", "", "userbh", BpSteps.phone, "startRow", "",
					"pageSize", "", "startdate", "", "enddate", "").getJSONObject("data").getJSONArray("wristwatches");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static int serverCount() {
		return serverRecords().length();
	}

	/** Saves the simulated bracelet as paired, as PairResultsActivity does with type 2. */
	static LsDeviceInfo pairedBand() {
		LsDeviceInfo d = LsBleManager.simulatedDevice(DeviceType.PEDOMETER);
		DEVICEINFO info = ShouHuangSaveSeiabel.getInstance().creatnewdevice();
		info.setBroadcastID(d.getBroadcastID());
		info.setDeviceName(d.getDeviceName());
		info.setDeviceType(d.getDeviceType());
		info.setDeviceUserNumber(1);
		ShouHuangSaveSeiabel.getInstance().devicelist.add(info);
		ShouHuangSaveSeiabel.SaveShareUSERObject();
		return d;
	}

	@Test
	public void hostShowsTodayHistoryAndTrendTabs() throws Exception {
		BraceletMainActivity host = open().get();
		LinearLayout tabs = (LinearLayout) ((ViewGroup) host.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("今日", ((TextView) tabs.getChildAt(0)).getText().toString());
		tabs.getChildAt(2).performClick();
		idle();
		assertEquals(2, pager(host).getCurrentItem());
		assertTrue(page(host, 0) instanceof BraceletActivity);
		assertTrue(page(host, 1) instanceof BraceletDateList);
		assertTrue(page(host, 2) instanceof CharViewBraceActivity);
	}

	@Test
	public void bindABraceletThenUnbindIt() throws Exception {
		ActivityController<BraceletMainActivity> c = open();
		BraceletMainActivity host = c.get();
		View today = page(host, 0).getView();
		assertEquals(View.VISIBLE, today.findViewById(R.id.gotoaddone).getVisibility());
		assertEquals(View.GONE, today.findViewById(R.id.gotoaddtwo).getVisibility());

		today.findViewById(R.id.gotoaddone).performClick();
		IntentForResult toConnect = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(2, toConnect.intent.getIntExtra("type", -1));
		c.pause();
		BloodpressureBooltoothconnect connect = TestSupport.start(toConnect.intent);
		connect.findViewById(R.id.lifesence).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		search.findViewById(R.id.btn_start).performClick();
		idle();
		ListView found = (ListView) search.findViewById(R.id.formcustomspinner_list);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("Band-P1", ((BleDevice) found.getItemAtPosition(0)).getName());
		found.performItemClick(null, 0, 0);
		idle();

		IntentForResult toResult = shadowOf(connect).getNextStartedActivityForResult();
		PairResultsActivity result = TestSupport.start(toResult.intent);
		result.findViewById(R.id.saveBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		BpSteps.returnResult(result, connect, toResult.intent);
		assertTrue(connect.isFinishing());

		c.resume();
		idle();
		assertEquals(1, ShouHuangSaveSeiabel.getInstance().getdevicelistsize());
		assertEquals("Band-P1", ShouHuangSaveSeiabel.getInstance().getDEVICEINFO(0).getDeviceName());
		assertEquals(View.GONE, today.findViewById(R.id.gotoaddone).getVisibility());
		assertEquals(View.VISIBLE, today.findViewById(R.id.gotoaddtwo).getVisibility());
		RadioButton bound = (RadioButton) today.findViewById(R.id.type1);
		assertTrue(bound.isChecked());
		assertEquals("已绑定", bound.getText().toString());

		bound.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
		idle();
		assertEquals(0, ShouHuangSaveSeiabel.getInstance().getdevicelistsize());
		assertEquals(View.VISIBLE, today.findViewById(R.id.gotoaddone).getVisibility());
		assertEquals(View.GONE, today.findViewById(R.id.gotoaddtwo).getVisibility());
	}

	@Test
	public void stepsShowOnTodayAndAreUploadedOnLeavingAndRanked() throws Exception {
		LsDeviceInfo band = pairedBand();
		BraceletMainActivity host = open().get();
		View today = page(host, 0).getView();
		assertEquals("目标：8000步", text(today, R.id.targe));

		long when = System.currentTimeMillis() / 1000 * 1000;
		assertTrue(LsBleManager.newInstance().simulatePedometer(band.getBroadcastID(),
				new PedometerData(TimeUtil.gettimetake(when), 3000, 500, 123.456, 2100, 0, 0)));
		idle();
		assertEquals("3000", text(today, R.id.step));
		assertEquals("2100", text(today, R.id.distance));
		assertEquals("123.46", text(today, R.id.kaluli));
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date(when)), text(today, R.id.time));
		// the ring counts the steps towards the 8000 step target
		assertEquals(3000, (int) ReflectionHelpers.getField(today.findViewById(R.id.tasks_view), "mProgress"));

		// leaving the tab uploads the day's data
		pager(host).setCurrentItem(1);
		TestSupport.waitFor(() -> serverCount() == 1);
		JSONObject rec = serverRecords().getJSONObject(0);
		assertEquals("3000", rec.getString("walkSteps"));
		assertEquals("500", rec.getString("runSteps"));
		assertEquals("123.46", rec.getString("calories"));
		assertEquals("2100", rec.getString("distance"));
		assertEquals(String.valueOf(when), rec.getString("savetime"));

		// the ranking entry uploads again (same day replaces) and opens the ranking with these steps
		pager(host).setCurrentItem(0);
		idle();
		today.findViewById(R.id.rankinglist).performClick();
		Intent toRanking = TestSupport.nextStarted();
		String uploaded = rec.getString("id");
		TestSupport.waitFor(() -> serverCount() == 1 && !uploaded.equals(serverRecords().optJSONObject(0).optString("id")));
		RankingListActivity ranking = TestSupport.start(toRanking);
		ListView list = (ListView) ranking.findViewById(R.id.data_list);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("3000步", text(list.getAdapter().getView(0, null, list), R.id.item_step));
	}

	@Test
	public void historyPagesAndDeletes() throws Exception {
		ThirdActivity third = BpSteps.measureTab("手环");
		long now = System.currentTimeMillis();
		long[][] recs = new long[12][];
		for (int i = 0; i < 12; i++) {
			recs[i] = new long[] { 1000 + i * 100, i, now - (12 - i) * 3600000L };
		}
		records(recs);
		BraceletMainActivity host = open(third).get();
		pager(host).setCurrentItem(1);
		View page = page(host, 1).getView();
		ListView list = (ListView) page.findViewById(R.id.data_list);
		assertEquals(View.GONE, page.findViewById(R.id.toptype).getVisibility());
		TestSupport.waitFor(() -> BraceletDataSeriable.getInstance().getWriteDataListsize() == 10);
		BpSteps.settle();

		// newest first
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("2100步", text(first, R.id.item_step));
		assertEquals("11步", text(first, R.id.run));
		assertEquals("12.5千卡", text(first, R.id.kaluli));
		assertEquals("1470米", text(first, R.id.diatance));
		assertEquals("测量时间：" + TimeUtil.gettimebracelettake(now - 3600000L), text(first, R.id.time));

		// the end of the list loads the second (last) page
		// (the last row: the footer below it takes no selection)
		list.setSelection(list.getCount() - 2);
		TestSupport.waitFor(() -> BraceletDataSeriable.getInstance().getWriteDataListsize() == 12);
		assertEquals("1000", BraceletDataSeriable.getInstance().getWriteDataListData(11).getWalkSteps());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
		TestSupport.waitFor(() -> BraceletDataSeriable.getInstance().getWriteDataListsize() == 11);
		assertEquals("2000", BraceletDataSeriable.getInstance().getWriteDataListData(0).getWalkSteps());
		assertEquals(11, serverCount());
	}

	@Test
	public void trendShowsWalkAndRunOverWeekMonthQuarter() throws Exception {
		ThirdActivity third = BpSteps.measureTab("手环");
		long now = System.currentTimeMillis();
		Calendar noon = Calendar.getInstance();
		noon.add(Calendar.DAY_OF_MONTH, -1);
		noon.set(Calendar.HOUR_OF_DAY, 12);
		long yesterday = noon.getTimeInMillis();
		records(new long[][] { { 1000, 10, now - 100 * DAY }, { 2000, 20, now - 40 * DAY },
				{ 3000, 30, now - 10 * DAY }, { 4000, 40, yesterday }, { 5000, 50, yesterday + 3600000 } });
		BraceletMainActivity host = open(third).get();
		pager(host).setCurrentItem(2);
		View page = page(host, 2).getView();
		LineChartView chart = (LineChartView) page.findViewById(R.id.linechart);
		TestSupport.waitFor(() -> chart.getData().size() == 2);

		// last week: yesterday's two records, oldest first, the day labelled once
		ChartSet walk = chart.getData().get(0), run = chart.getData().get(1);
		assertEquals(2, walk.size());
		assertEquals(4000f, walk.getValue(0), 0);
		assertEquals(50f, run.getValue(1), 0);
		assertEquals(new SimpleDateFormat("MM.dd").format(new Date(yesterday)), walk.getLabel(0));
		assertEquals("", walk.getLabel(1));

		page.findViewById(R.id.add_yiyue).performClick();
		idle();
		assertEquals(3, chart.getData().get(0).size());
		page.findViewById(R.id.add_yigejidu).performClick();
		idle();
		walk = chart.getData().get(0);
		assertEquals(4, walk.size());
		assertEquals(2000f, walk.getValue(0), 0);
		assertEquals(20f, chart.getData().get(1).getValue(0), 0);
		// month labels: the first point of each month
		SimpleDateFormat mm = new SimpleDateFormat("MM");
		long[] times = { now - 40 * DAY, now - 10 * DAY, yesterday, yesterday + 3600000 };
		for (int i = 0; i < 4; i++) {
			String m = mm.format(new Date(times[i]));
			assertEquals(i > 0 && m.equals(mm.format(new Date(times[i - 1]))) ? "" : m, walk.getLabel(i));
		}
	}

	@Test
	public void emptyRangeShowsAnEmptyChart() throws Exception {
		ThirdActivity third = BpSteps.measureTab("手环");
		BraceletMainActivity host = open(third).get();
		pager(host).setCurrentItem(2);
		CharViewBraceActivity trend = page(host, 2);
		View page = trend.getView();
		LineChartView chart = (LineChartView) page.findViewById(R.id.linechart);
		// no record at all: the reply's list is empty
		TestSupport.waitFor(() -> ReflectionHelpers.<Boolean>getField(trend, "getdataed"));
		assertEquals(0, chart.getData().size());
		assertFalse(((Dialog) ReflectionHelpers.getField(trend, "mLoadingDialog")).isShowing());

		// yesterday's record is charted; once it is gone and only one of 20 days ago is left, the
		// week is empty again, the month has one point and back in the week nothing is left
		records(new long[][] { { 3000, 30, System.currentTimeMillis() - DAY } });
		reload(host, trend);
		assertEquals(1, chart.getData().get(0).size());
		TestSupport.post("deletewristwatches", "id", serverRecords().getJSONObject(0).getString("id"));
		records(new long[][] { { 2000, 20, System.currentTimeMillis() - 20 * DAY } });
		reload(host, trend);
		assertEquals(0, chart.getData().size());
		page.findViewById(R.id.add_yiyue).performClick();
		idle();
		assertEquals(2000f, chart.getData().get(0).getValue(0), 0);
		page.findViewById(R.id.add_yizhou).performClick();
		idle();
		assertEquals(0, chart.getData().size());
	}

	/** Leaves the trend tab and comes back, which reloads it. */
	private static void reload(BraceletMainActivity host, CharViewBraceActivity trend) {
		pager(host).setCurrentItem(1);
		pager(host).setCurrentItem(2);
		idle();
		TestSupport.waitFor(() -> ReflectionHelpers.<Boolean>getField(trend, "getdataed"));
	}

	@Test
	public void weekLabelsAreBlankBeyondTwelvePoints() throws Exception {
		ThirdActivity third = BpSteps.measureTab("手环");
		long now = System.currentTimeMillis();
		long[][] recs = new long[13][];
		for (int i = 0; i < 13; i++) {
			recs[i] = new long[] { 100 * i, i, now - (13 - i) * 8 * 3600000L };
		}
		records(recs);
		BraceletMainActivity host = open(third).get();
		pager(host).setCurrentItem(2);
		LineChartView chart = (LineChartView) page(host, 2).getView().findViewById(R.id.linechart);
		TestSupport.waitFor(() -> chart.getData().size() == 2);
		ChartSet walk = chart.getData().get(0);
		assertEquals(13, walk.size());
		for (int i = 0; i < 13; i++) {
			assertEquals("", walk.getLabel(i));
		}
		assertEquals(1200f, walk.getValue(12), 0);
	}
}
