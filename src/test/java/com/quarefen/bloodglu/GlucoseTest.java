/*
 * Drives the glucose screen through Robolectric. Each test makes a fresh account with TestSupport
 * and seeds readings, either on the server through saveRecord or on a GlucoseMeter peer reached
 * over Bluetooth. It then opens BloodGluActivity through openDevice and checks views, toasts and
 * server records. The tests share process-wide singletons, BlueForGluSeriable and
 * HistoryGluCharViewforuseseriable, and reset the parts they assert on before use. Asynchronous
 * work is polled with waitFor or drained with settle rather than assumed to be finished.
 */
package com.quarefen.bloodglu;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.db.chart.view.LineChartView;
import com.quarefen.hbunicom.R;
import com.quarefen.hbunicom.TestSupport;
import com.quarefen.serializable.BlueForGluSeriable;
import com.quarefen.serializable.HistoryGluCharViewforuseseriable;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashSet;

import standin.GlucoseMeter;

/** Glucose: the host, the meter over Bluetooth, history, trend and the latest-reading card. */
@RunWith(RobolectricTestRunner.class)
public class GlucoseTest {

	/** The account logged in, on the glucose screen opened from the measure tab. */
	public static BloodGluActivity open(String phone) throws Exception {
		// The explicit type witness fixes the controller's activity type, so get() returns a
		// BloodGluActivity with no cast.
		return TestSupport.<BloodGluActivity>openDevice(phone, "血糖仪").get();
	}

	/**
	 * Gives an instant the given number of minutes back, cut to the whole minute, so stored times
	 * carry no seconds or milliseconds. Calendar.add rolls the date over when needed: at 00:30,
	 * minutesAgo(60) is 23:30 of the previous day, with seconds zero.
	 */
	static long minutesAgo(int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, -minutes);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void meterRecordBecomesTheHeldReadingAndBadgesItsRow() throws Exception {
		// The holder is a singleton that outlives a test, so its value and device name are blanked
		// first; the later checks can then only pass on what this test's sync wrote.
		BlueForGluSeriable held = BlueForGluSeriable.getInstance();
		held.setMeasuredata("");
		held.setDevicename("");
		// The name given here is what row 0 must show after the label prefix.
		GlucoseMeter meter = new GlucoseMeter("BG-5501", "00:11:22:33:44:55");
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(minutesAgo(90));
		// One stored record, 90 minutes old with value 5.5. It is what the sync must deliver and
		// what makes the badge read one new record.
		meter.addRecord(at, 5.5);
		meter.start();
		// a bonded device that reports no name is no meter: the list and its refresh pass it over
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The bonded set is copied into a new HashSet so one more device can be added and written
		// back through the adapter's shadow.
		HashSet<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
		// An address with no name set, so it must be skipped when the list is built.
		bonded.add(adapter.getRemoteDevice("00:11:22:33:44:99"));
		shadowOf(adapter).setBondedDevices(bonded);
		BloodGluActivity host = open(newAccount());
		ViewPager pager = host.findViewById(R.id.viewPager);
		// The pager holds three pages; the titles of the first and the last are checked.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("测量", pager.getAdapter().getPageTitle(0));
		assertEquals("趋势", pager.getAdapter().getPageTitle(2));
		ListView devices = host.findViewById(R.id.deviceListview);
		// The list fills after the activity opens, so its child count is polled rather than read
		// at once.
		waitFor(() -> devices.getChildCount() > 1);
		// Row 0 is the named meter, so the nameless bonded device did not take a row ahead of it.
		assertEquals("设备名称：BG-5501", text(devices.getChildAt(0), R.id.d_NameTextView));

		// The row's refresh button starts the exchange whose frames the meter records in received.
		devices.getChildAt(0).findViewById(R.id.referse).performClick();
		// handshake, clock, history request, then one acknowledgement per record (the last one empty)
		waitFor(() -> meter.received.size() == 5);
		// The held value is the reading as text, and the time is its epoch milliseconds as text.
		// This is exact because minutesAgo left no seconds to lose.
		assertEquals("5.5", held.getMeasuredata());
		assertEquals(String.valueOf(at.getTimeInMillis()), held.getMeasuretime());
		assertEquals("1条新记录", text(devices.getChildAt(0), R.id.d_RecordTextView));
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from zero, so 1 is added to match the month the meter was sent;
		// May is 4 in Calendar and 5 in clock[1].
		assertEquals(now.get(Calendar.MONTH) + 1, meter.clock[1]);
		assertEquals(now.get(Calendar.DAY_OF_MONTH), meter.clock[2]);
		// Stopping the meter releases it before the next test starts its own under another name
		// and address.
		meter.stop();
	}

	/** The frame parser: status frames, a live result and a damaged frame, on the measure page. */
	@Test
	public void meterFramesToastTheirMeaning() throws Exception {
		// A different name and address from the first test, so the two meters cannot be confused.
		GlucoseMeter meter = new GlucoseMeter("BG-5502", "00:11:22:33:44:66");
		meter.start();
		BloodGluActivity host = open(newAccount());
		ListView devices = host.findViewById(R.id.deviceListview);
		waitFor(() -> devices.getChildCount() > 1);
		devices.getChildAt(0).findViewById(R.id.referse).performClick();
		// Four frames here against five in the first test. With no stored records, only the empty
		// acknowledgement follows the handshake, the clock and the history request.
		waitFor(() -> meter.received.size() == 4);
		assertEquals("血糖仪连接成功！", toast());

		// Each case pairs a status frame from GlucoseMeter with the toast text it must produce.
		Object[][] cases = { { GlucoseMeter.BATTERY_LOW, "血糖仪电量不足，请更换电池！" },
				{ GlucoseMeter.TEMPERATURE, "超过仪器测量温度范围！" }, { GlucoseMeter.OPERATION_ERROR, "错误操作！" },
				{ GlucoseMeter.TOO_HIGH, "血糖测试结果高于27.8mmol/L(500mg/dL)！" },
				{ GlucoseMeter.TOO_LOW, "血糖测试结果低于2.2mmol/L(40mg/dL)！" } };
		for (Object[] c : cases) {
			meter.status((int[]) c[0]);
			// The toast appears only after the frame is parsed, so it is polled. c is a fresh loop
			// variable, which lets the lambda capture it.
			waitFor(() -> c[1].equals(toast()));
		}
		// A live result of 6.1 taken now; unlike the status frames, it is uploaded and held.
		meter.measure(Calendar.getInstance(), 6.1);
		waitFor(() -> "数据提交成功！".equals(toast()));
		// held for the review screen, as a stored record is
		assertEquals("6.1", BlueForGluSeriable.getInstance().getMeasuredata());
		// a live result cut short after its command byte
		meter.sendRaw((byte) 0x53, (byte) 0x4E, (byte) 0x06, (byte) 0x00, (byte) 0x02, (byte) 0x05, (byte) 0x00,
				(byte) 0x00, (byte) 0x00);
		// The bytes stop short of a full value; the expected outcome is this error toast.
		waitFor(() -> "数据解析错误，请重新测量！".equals(toast()));
		// The meter is stopped at the end, as in the first test.
		meter.stop();
	}

	@Test
	public void historyPagesColoursByMealAndDeletes() throws Exception {
		// Every record uses the same account, so history, paging and deletion all see these
		// twelve.
		String phone = newAccount();
		for (int i = 0; i < 12; i++) {
			// Record i is i+1 hours old, so i=0 is the newest. Even i are saved with ismeal 1 and
			// odd i with 2, and only i=0 has the Bluetooth source.
			saveRecord("savebloodsugars", phone, minutesAgo(60 * (i + 1)), "blood_glucose", "7.0", "ismeal",
					i % 2 == 0 ? "1" : "2", "source", i == 0 ? "blue" : "hand");
		}
		BloodGluActivity host = open(phone);
		((ViewPager) host.findViewById(R.id.viewPager)).setCurrentItem(1);
		ListView list = host.findViewById(R.id.data_list);
		// The first page holds ten rows, plus one footer row, out of the twelve.
		waitForRows(list, 10 + 1);

		// Row 0 is record i=0 (ismeal 1, blue) and row 1 is i=1 (ismeal 2, hand).
		View first = row(list, 0), second = row(list, 1);
		assertEquals("餐前:", text(first, R.id.tip));
		assertEquals("蓝牙设备", text(first, R.id.source));
		// Both rows hold 7.0, yet they are coloured differently, so the band depends on the meal
		// flag: high before a meal, normal after one.
		assertEquals(color(R.color.valuehigh), ((TextView) first.findViewById(R.id.data)).getCurrentTextColor());
		assertEquals("餐后:", text(second, R.id.tip));
		assertEquals("手动输入", text(second, R.id.source));
		assertEquals(color(R.color.valuenormal), ((TextView) second.findViewById(R.id.data)).getCurrentTextColor());

		// without a network the next page fails; the footer then asks for that page again
		network(false);
		tapFooter(list);
		settle();
		// Still ten rows and the footer: the failed page added nothing.
		assertEquals(10 + 1, list.getAdapter().getCount());
		network(true);

		// the footer under the last row asks for the next page
		tapFooter(list);
		// The second page brings the remaining two records: 12 rows plus the footer.
		waitForRows(list, 12 + 1);

		// A long press at position 1 targets record i=1, the after-meal one, and the dialog's
		// positive button confirms the deletion.
		list.getOnItemLongClickListener().onItemLongClick(list, second, 1, 1);
		latestDialog().findViewById(R.id.dialog_positive_button).performClick();
		waitForRows(list, 11 + 1);
		JSONArray left = records("querybloodsugars", "bloodsugars", phone);
		assertEquals(11, left.length());
		// After i=1 is gone, the second record on the server is i=2, which is even and so has
		// ismeal 1. This shows the right row was deleted.
		assertEquals("1", left.getJSONObject(1).getString("ismeal"));
	}

	@Test
	public void trendChartsSplitByMealForWeekMonthAndQuarter() throws Exception {
		// The chart data singleton is cleared so readings from earlier tests cannot appear in the
		// charts.
		HistoryGluCharViewforuseseriable.getInstance().cleargluData();
		String phone = newAccount();
		// The three readings sit 2, 10 and 40 days back, one inside each of the week, month and
		// quarter windows. The first and last are before a meal, the middle one after.
		long day = 24 * 60 * 60 * 1000L, now = System.currentTimeMillis();
		saveRecord("savebloodsugars", phone, now - 2 * day, "blood_glucose", "5.1", "ismeal", "1");
		saveRecord("savebloodsugars", phone, now - 10 * day, "blood_glucose", "8.2", "ismeal", "2");
		saveRecord("savebloodsugars", phone, now - 40 * day, "blood_glucose", "6.3", "ismeal", "1");
		BloodGluActivity host = open(phone);
		((ViewPager) host.findViewById(R.id.viewPager)).setCurrentItem(2);
		// Both conditions are polled: the chart exists only once the trend page is built, and its
		// data set comes later.
		waitFor(() -> host.findViewById(R.id.linechart) != null
				&& ((LineChartView) host.findViewById(R.id.linechart)).getData().size() == 1);
		LineChartView before = host.findViewById(R.id.linechart);
		LineChartView after = host.findViewById(R.id.linechartxinlv);
		// The before-meal chart holds the week's single 5.1 point; the after-meal chart has no
		// set.
		assertEquals(1, before.getData().get(0).size());
		assertEquals(5.1f, before.getData().get(0).getValue(0), 0.001f);
		assertEquals(0, after.getData().size());

		host.findViewById(R.id.add_yiyue).performClick();
		// Switching to the month leaves the before-meal chart at one point, because the next
		// before-meal reading is 40 days old. The after-meal chart gains 8.2.
		assertEquals(1, before.getData().get(0).size());
		assertEquals(8.2f, after.getData().get(0).getValue(0), 0.001f);

		host.findViewById(R.id.add_yigejidu).performClick();
		// The quarter reaches the 40-day reading, so the before-meal chart has two points: 6.3,
		// then 5.1.
		assertEquals(2, before.getData().get(0).size());
		// oldest first
		assertEquals(6.3f, before.getData().get(0).getValue(0), 0.001f);
		frame(host);

		// the week's only reading deleted: back on the tab, the week chart is empty
		host.findViewById(R.id.add_yizhou).performClick();
		frame(host);
		// Index 0 is taken to be the newest record, the 2-day reading, which is the week's only
		// one.
		post("deletebloodsugars", "id", records("querybloodsugars", "bloodsugars", phone).getJSONObject(0).get("id"));
		((ViewPager) host.findViewById(R.id.viewPager)).setCurrentItem(1);
		((ViewPager) host.findViewById(R.id.viewPager)).setCurrentItem(2);
		// Leaving and re-entering the trend page reloads it from the server. The reference to the
		// same chart view is then polled until it is empty.
		waitFor(() -> before.getData().isEmpty());
	}

	/** Several cards in one screen, each showing its own reading. */
	@Test
	public void latestGlucoseCardShowsItsBandForTheMeal() throws Exception {
		// Each case gives ismeal, the value, the expected meal label and the expected band. The
		// same 7.2 is high before a meal and normal after one, and 4.3 after a meal is low.
		String[][] cases = { { "1", "7.2", "餐前", "偏高" }, { "2", "7.2", "餐后", "正常" }, { "2", "4.3", "餐后", "偏低" } };
		BloodSugaFragment[] cards = new BloodSugaFragment[cases.length];
		for (int i = 0; i < cases.length; i++) {
			// The latest-reading JSON is built by hand; save_time is passed as text and must
			// appear unchanged on the card.
			cards[i] = BloodSugaFragment.newInstance("{\"save_time\":\"2024-05-06 07:08:09\",\"blood_glucose\":\""
					+ cases[i][1] + "\",\"ismeal\":\"" + cases[i][0] + "\",\"healthsuggests\":\"多喝水\"}");
		}
		// All three cards are hosted in one activity, so each must show only its own reading.
		host(FragmentActivity.class, cards);
		for (int i = 0; i < cases.length; i++) {
			String[] c = cases[i];
			// Lookups go through each fragment's own view, because the cards share view ids and a
			// search from the activity would find only one of them.
			View card = cards[i].getView();
			assertEquals("2024-05-06 07:08:09", text(card, R.id.textview_fragment_time_suga));
			assertEquals(c[1], text(card, R.id.textview_value_frist_suga));
			assertEquals(c[2], text(card, R.id.textview_type_frist_suga));
			assertEquals(c[3], text(card, R.id.textview_health_title_suga));
			assertEquals("多喝水", text(card, R.id.textview_report_suggest_suga));
		}
	}
}
