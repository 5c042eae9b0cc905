package com.quarefen.bloodglu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.db.chart.view.LineChartView;
import com.quarefen.hbunicom.MenuActivity;
import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;
import com.quarefen.hbunicom.TestSupport;
import com.quarefen.hbunicom.ThirdActivity;
import com.quarefen.serializable.BlueForGluSeriable;
import com.quarefen.serializable.Device;
import com.quarefen.serializable.FamilyUserInformation;
import com.quarefen.serializable.HistoryGluCharViewforuseseriable;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Set;

import standin.GlucoseMeter;

/** Glucose: the host, the meter over Bluetooth, history, trend and the latest-reading card. */
@RunWith(RobolectricTestRunner.class)
public class GlucoseTest {

	@BeforeClass
	public static void server() {
		TestSupport.server();
	}

	/** Logs a fresh account in through the app's start and opens the measure tab's row {@code device}. */
	public static Intent openRow(String device) throws Exception {
		// MyApp's Volley queue outlives the test that made it; a reply an earlier test left owing
		// is never delivered and holds every later request to the same address, so start afresh
		MyApp.mRequestQueue.stop();
		MyApp.mRequestQueue = null;
		MyApp.initialize(RuntimeEnvironment.getApplication());
		String phone = TestSupport.newAccount("123456");
		RuntimeEnvironment.getApplication().getSharedPreferences("fordeviceselected", Context.MODE_PRIVATE)
				.edit().putBoolean(device, true).commit();
		MenuActivity menu = TestSupport.startLoggedIn(phone, "123456");
		menu.getTabHost().setCurrentTab(1);
		idle();
		while (TestSupport.nextStarted() != null) {
			// the tab screens' own starts
		}
		ListView rows = ((ThirdActivity) menu.getCurrentActivity()).findViewById(R.id.gv_scenic_main);
		for (int i = 0; i < rows.getCount(); i++) {
			Object row = rows.getItemAtPosition(i);
			if (row instanceof Device
					&& device.equals(((Device) row).getName())) {
				rows.performItemClick(null, i, i);
			}
		}
		Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted()) != null);
		return next[0];
	}

	/** A stored record of the signed-in user, posted as the app's own upload does. */
	public static void save(String cmd, long at, String... keysAndValues) throws Exception {
		FamilyUserInformation user = FamilyUserInformation.getInstance();
		Object[] kv = new Object[keysAndValues.length + 6];
		System.arraycopy(keysAndValues, 0, kv, 0, keysAndValues.length);
		int n = keysAndValues.length;
		kv[n] = "roleId";
		kv[n + 1] = user.getUSERINFO(0).getId();
		kv[n + 2] = "userbh";
		kv[n + 3] = user.family_no;
		kv[n + 4] = "testTime";
		kv[n + 5] = String.valueOf(at);
		assertEquals("0000", TestSupport.post(cmd, kv).getString("ret_code"));
	}

	/** The signed-in user's records of one kind, newest first. */
	public static JSONArray stored(String cmd, String key) throws Exception {
		FamilyUserInformation user = FamilyUserInformation.getInstance();
		return TestSupport.post(cmd, "roleId", user.getUSERINFO(0).getId(), "userbh", user.family_no,
				"startRow", 0, "pageSize", 100, "startdate", "", "enddate", "").getJSONObject("data")
				.getJSONArray(key);
	}

	/**
	 * Waits for the app's requests in flight, then destroys the screen. A reply still owed when a
	 * test ends is lost with the looper's reset and Volley then holds every later request to the
	 * same address behind it.
	 */
	public static void close(ActivityController<?> host) {
		TestSupport.waitFor(() -> {
			try {
				Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
				current.setAccessible(true);
				return ((Set<?>) current.get(MyApp.mRequestQueue)).isEmpty();
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
		host.pause().stop().destroy();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static int color(int id) {
		return MyApp.getInstance().getResources().getColor(id);
	}

	static long minutesAgo(int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, -minutes);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void measureTabOpensTheGlucoseHostWithItsThreePages() throws Exception {
		ActivityController<BloodGluActivity> host = Robolectric.buildActivity(BloodGluActivity.class,
				openRow("血糖仪")).setup();
		ViewPager pager = host.get().findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("测量", pager.getAdapter().getPageTitle(0));
		assertEquals("趋势", pager.getAdapter().getPageTitle(2));
		TestSupport.waitFor(() -> host.get().findViewById(R.id.deviceListview) != null);
		close(host);
	}

	@Test
	public void meterRecordBecomesTheHeldReadingAndBadgesItsRow() throws Exception {
		BlueForGluSeriable held = BlueForGluSeriable.getInstance();
		held.setMeasuredata("");
		held.setDevicename("");
		GlucoseMeter meter = new GlucoseMeter("BG-5501", "00:11:22:33:44:55");
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(minutesAgo(90));
		meter.addRecord(at, 5.5);
		meter.start();
		ActivityController<BloodGluActivity> host = Robolectric.buildActivity(BloodGluActivity.class,
				openRow("血糖仪")).setup();
		ListView devices = host.get().findViewById(R.id.deviceListview);
		TestSupport.waitFor(() -> devices.getChildCount() > 1);
		assertEquals("设备名称：BG-5501", text(devices.getChildAt(0), R.id.d_NameTextView));

		devices.getChildAt(0).findViewById(R.id.referse).performClick();
		// handshake, clock, history request, then one acknowledgement per record (the last one empty)
		TestSupport.waitFor(() -> meter.received.size() == 5);
		assertEquals("5.5", held.getMeasuredata());
		assertEquals(String.valueOf(at.getTimeInMillis()), held.getMeasuretime());
		assertEquals("1条新记录", text(devices.getChildAt(0), R.id.d_RecordTextView));
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.MONTH) + 1, meter.clock[1]);
		assertEquals(now.get(Calendar.DAY_OF_MONTH), meter.clock[2]);
		close(host);
		meter.stop();
	}

	/** The frame parser: status frames, a live result and a damaged frame, hosted without a pager. */
	@Test
	public void meterFramesToastTheirMeaning() throws Exception {
		GlucoseMeter meter = new GlucoseMeter("BG-5502", "00:11:22:33:44:66");
		meter.start();
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new GluMeasurementActivity()).commit();
		host.get().getSupportFragmentManager().executePendingTransactions();
		ListView devices = host.get().findViewById(R.id.deviceListview);
		TestSupport.waitFor(() -> devices.getChildCount() > 1);
		devices.getChildAt(0).findViewById(R.id.referse).performClick();
		TestSupport.waitFor(() -> meter.received.size() == 4);
		assertEquals("血糖仪连接成功！", ShadowToast.getTextOfLatestToast());

		Object[][] cases = { { GlucoseMeter.BATTERY_LOW, "血糖仪电量不足，请更换电池！" },
				{ GlucoseMeter.TEMPERATURE, "超过仪器测量温度范围！" }, { GlucoseMeter.OPERATION_ERROR, "错误操作！" },
				{ GlucoseMeter.TOO_HIGH, "血糖测试结果高于27.8mmol/L(500mg/dL)！" },
				{ GlucoseMeter.TOO_LOW, "血糖测试结果低于2.2mmol/L(40mg/dL)！" } };
		for (Object[] c : cases) {
			meter.status((int[]) c[0]);
			TestSupport.waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
		}
		meter.measure(Calendar.getInstance(), 6.1);
		TestSupport.waitFor(() -> "数据提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		// a live result cut short after its command byte
		meter.sendRaw((byte) 0x53, (byte) 0x4E, (byte) 0x06, (byte) 0x00, (byte) 0x02, (byte) 0x05, (byte) 0x00,
				(byte) 0x00, (byte) 0x00);
		TestSupport.waitFor(() -> "数据解析错误，请重新测量！".equals(ShadowToast.getTextOfLatestToast()));
		close(host);
		meter.stop();
	}

	@Test
	public void historyPagesColoursByMealAndDeletes() throws Exception {
		Intent open = openRow("血糖仪");
		for (int i = 0; i < 12; i++) {
			save("savebloodsugars", minutesAgo(60 * (i + 1)), "blood_glucose", "7.0", "ismeal",
					i % 2 == 0 ? "1" : "2", "state", "", "source", i == 0 ? "blue" : "hand");
		}
		ActivityController<BloodGluActivity> host = Robolectric.buildActivity(BloodGluActivity.class, open).setup();
		((ViewPager) host.get().findViewById(R.id.viewPager)).setCurrentItem(1);
		ListView list = host.get().findViewById(R.id.data_list);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 1);

		View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
		assertEquals("餐前:", text(first, R.id.tip));
		assertEquals("蓝牙设备", text(first, R.id.source));
		assertEquals(color(R.color.valuehigh), ((TextView) first.findViewById(R.id.data)).getCurrentTextColor());
		assertEquals("餐后:", text(second, R.id.tip));
		assertEquals("手动输入", text(second, R.id.source));
		assertEquals(color(R.color.valuenormal), ((TextView) second.findViewById(R.id.data)).getCurrentTextColor());

		// the footer under the last row asks for the next page
		((ViewGroup) list.getAdapter().getView(10, null, list)).getChildAt(0).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 12 + 1);

		list.getOnItemLongClickListener().onItemLongClick(list, second, 1, 1);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dialog_positive_button).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 11 + 1);
		JSONArray left = stored("querybloodsugars", "bloodsugars");
		assertEquals(11, left.length());
		assertEquals("1", left.getJSONObject(1).getString("ismeal"));
		close(host);
	}

	@Test
	public void trendChartsSplitByMealForWeekMonthAndQuarter() throws Exception {
		HistoryGluCharViewforuseseriable.getInstance().cleargluData();
		Intent open = openRow("血糖仪");
		long day = 24 * 60 * 60 * 1000L;
		save("savebloodsugars", System.currentTimeMillis() - 2 * day, "blood_glucose", "5.1", "ismeal", "1",
				"state", "", "source", "hand");
		save("savebloodsugars", System.currentTimeMillis() - 10 * day, "blood_glucose", "8.2", "ismeal", "2",
				"state", "", "source", "hand");
		save("savebloodsugars", System.currentTimeMillis() - 40 * day, "blood_glucose", "6.3", "ismeal", "1",
				"state", "", "source", "hand");
		ActivityController<BloodGluActivity> host = Robolectric.buildActivity(BloodGluActivity.class, open).setup();
		((ViewPager) host.get().findViewById(R.id.viewPager)).setCurrentItem(2);
		TestSupport.waitFor(() -> host.get().findViewById(R.id.linechart) != null
				&& ((LineChartView) host.get().findViewById(R.id.linechart)).getData().size() == 1);
		LineChartView before = host.get().findViewById(R.id.linechart);
		LineChartView after = host.get().findViewById(R.id.linechartxinlv);
		assertEquals(1, before.getData().get(0).size());
		assertEquals(5.1f, before.getData().get(0).getValue(0), 0.001f);
		assertEquals(0, after.getData().size());

		host.get().findViewById(R.id.add_yiyue).performClick();
		assertEquals(1, before.getData().get(0).size());
		assertEquals(8.2f, after.getData().get(0).getValue(0), 0.001f);

		host.get().findViewById(R.id.add_yigejidu).performClick();
		assertEquals(2, before.getData().get(0).size());
		// oldest first
		assertEquals(6.3f, before.getData().get(0).getValue(0), 0.001f);
		close(host);
	}

	@Test
	public void latestGlucoseCardShowsItsBandForTheMeal() {
		String[][] cases = { { "1", "7.2", "餐前", "偏高" }, { "2", "7.2", "餐后", "正常" }, { "2", "4.3", "餐后", "偏低" } };
		for (String[] c : cases) {
			ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
			host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content,
					BloodSugaFragment.newInstance("{\"save_time\":\"2024-05-06 07:08:09\",\"blood_glucose\":\""
							+ c[1] + "\",\"ismeal\":\"" + c[0] + "\",\"healthsuggests\":\"多喝水\"}"))
					.commit();
			host.get().getSupportFragmentManager().executePendingTransactions();
			View card = host.get().findViewById(android.R.id.content);
			assertEquals("2024-05-06 07:08:09", text(card, R.id.textview_fragment_time_suga));
			assertEquals(c[1], text(card, R.id.textview_value_frist_suga));
			assertEquals(c[2], text(card, R.id.textview_type_frist_suga));
			assertEquals(c[3], text(card, R.id.textview_health_title_suga));
			assertEquals("多喝水", text(card, R.id.textview_report_suggest_suga));
			host.pause().stop().destroy();
		}
	}
}
