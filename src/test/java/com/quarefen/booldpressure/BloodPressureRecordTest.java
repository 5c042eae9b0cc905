/*
 * Tests the record tab of the blood-pressure screen. It pairs a monitor through the bind and
 * pair-result screens, then removes it. It receives simulated Bluetooth readings through
 * LsBleManager and checks their upload and display, uploads manual entries from the ruler screen,
 * and binds a network monitor by its code. Paired devices persist in the
 * DeviceSaveLsDeviceInfoSeriable singleton, so noPairedMonitor clears it and stops any search
 * before each test. Results between screens are passed by hand with start, returnResult or
 * receiveResult, and each host controller is paused and resumed around them where its refresh
 * matters.
 */
package com.quarefen.booldpressure;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quarefen.ble.ui.PairResultsActivity;
import com.quarefen.ble.ui.ShowMeasureDataActivity;
import com.quarefen.bluetooth.BloodpressureBooltoothconnect;
import com.quarefen.hbunicom.HandinputActivity;
import com.quarefen.hbunicom.R;
import com.quarefen.scarn.MipcaActivityCapture;
import com.quarefen.scrollerruler.ObservableHorizontalScrollView;
import com.quarefen.serializable.DEVICEINFO;
import com.quarefen.serializable.DeviceSaveLsDeviceInfoSeriable;
import com.quarefen.serializable.FamilyUserInformation;
import com.quarefen.util.TimeUtil;
import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.commom.DeviceType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The blood-pressure screen from the measure tab; its record tab: pairing, Bluetooth readings, manual entry, GPRS binding. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureRecordTest {
	/**
	 * Set for each test by noPairedMonitor, so every test works on a new account.
	 */
	private String phone;

	@Before
	public void noPairedMonitor() throws Exception {
		DeviceSaveLsDeviceInfoSeriable.getInstance().clearDEVICEINFO();
		// Stops any search left running by an earlier test before this test starts.
		LsBleManager.newInstance().stopSearch();
		phone = newAccount();
	}

	private ActivityController<BloodpressureActivity> bloodPressure() throws Exception {
		return openDevice(phone, "血压计");
	}

	private static View recordTab(BloodpressureActivity bp) {
		return page(bp, 0).getView();
	}

	/** The account's only record on the server stand-in, once the app has uploaded it. */
	private JSONObject uploaded() throws Exception {
		// Polls until the server holds exactly one record for the account, then reads it again to
		// return it.
		waitFor(() -> records("querybloodpressures", "bloodpressures", phone).length() == 1);
		return records("querybloodpressures", "bloodpressures", phone).getJSONObject(0);
	}

	/** A monitor saved as paired, as PairResultsActivity saves it. */
	private static void savePaired(String broadcastId, String name) {
		DEVICEINFO info = DeviceSaveLsDeviceInfoSeriable.getInstance().creatnewdevice();
		info.setBroadcastID(broadcastId);
		info.setDeviceName(name);
		info.setDeviceType("08");
		info.setDeviceUserNumber(1);
		// The device is added to the shared list and then persisted, so the screen opened
		// afterwards finds it already paired.
		DeviceSaveLsDeviceInfoSeriable.getInstance().devicelist.add(info);
		DeviceSaveLsDeviceInfoSeriable.SaveShareUSERObject();
	}

	/**
	 * In the bind screen: searches, picks the one simulated device found, saves it in
	 * PairResultsActivity and hands the results back (the bind screen then closes).
	 */
	public static void pairTheDeviceFound(BloodpressureBooltoothconnect connect, String name) throws Exception {
		// This button opens the search dialog; starting the search should find exactly one
		// simulated device.
		connect.findViewById(R.id.lifesence).performClick();
		Dialog search = latestDialog();
		search.findViewById(R.id.btn_start).performClick();
		idle();
		ListView found = (ListView) search.findViewById(R.id.formcustomspinner_list);
		assertEquals(1, found.getAdapter().getCount());
		// Picking the found device starts PairResultsActivity for a result, which is fetched next.
		found.performItemClick(null, 0, 0);
		idle();

		IntentForResult toResult = shadowOf(connect).getNextStartedActivityForResult();
		PairResultsActivity result = start(toResult.intent);
		String shown = text(result, R.id.pairResultsView);
		assertTrue(shown, shown.contains(name));
		result.findViewById(R.id.saveBtn).performClick();
		// Saving asks for confirmation, and the dialog's positive button accepts it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(result.isFinishing());
		// The pair result is handed back to the bind screen, which must then finish.
		returnResult(result, connect, toResult.intent);
		assertTrue(connect.isFinishing());
	}

	@Test
	public void pairAMonitorThenRemoveIt() throws Exception {
		ActivityController<BloodpressureActivity> c = bloodPressure();
		BloodpressureActivity bp = c.get();
		// the host's three tabs
		LinearLayout tabs = (LinearLayout) ((ViewGroup) bp.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("记录", text(tabs.getChildAt(1)));
		// Clicking the third tab must move the pager to position 2; the page types at positions 2
		// and 0 are then checked.
		tabs.getChildAt(2).performClick();
		idle();
		assertEquals(2, ((ViewPager) bp.findViewById(R.id.viewPager)).getCurrentItem());
		assertTrue(page(bp, 2) instanceof CharViewTest);
		assertTrue(page(bp, 0) instanceof RecordActivity);

		View record = recordTab(bp);
		assertEquals(View.VISIBLE, record.findViewById(R.id.gotoaddone).getVisibility());
		record.findViewById(R.id.gotoaddone).performClick();
		IntentForResult toConnect = shadowOf(bp).getNextStartedActivityForResult();
		// The host is paused while the bind screen is in front and resumed afterwards, which is
		// when the record tab is expected to show the new device.
		c.pause();
		BloodpressureBooltoothconnect connect = start(toConnect.intent);
		pairTheDeviceFound(connect, "BPM-A1");
		c.resume();
		idle();
		ListView devices = (ListView) record.findViewById(R.id.deviceListview);
		assertEquals(View.VISIBLE, devices.getVisibility());
		// Once a device is paired, its list shows and the add button hides.
		assertEquals(View.GONE, record.findViewById(R.id.gotoaddone).getVisibility());
		assertEquals("BPM-A1", ((LsDeviceInfo) devices.getItemAtPosition(0)).getDeviceName());
		assertEquals(1, DeviceSaveLsDeviceInfoSeriable.getInstance().getdevicelistsize());
		// registered with the SDK: a reading of it now arrives
		assertTrue(LsBleManager.newInstance().simulateBloodPressure(
				((LsDeviceInfo) devices.getItemAtPosition(0)).getBroadcastID(), 120, 80, 70,
				TimeUtil.gettimetake(System.currentTimeMillis())));

		// Removing the device through the long-press dialog empties the saved list and shows the
		// add button again.
		devices.getOnItemLongClickListener().onItemLongClick(devices, null, 0, 0);
		latestDialog().findViewById(R.id.dialog_positive_button).performClick();
		idle();
		assertEquals(0, DeviceSaveLsDeviceInfoSeriable.getInstance().getdevicelistsize());
		assertEquals(View.VISIBLE, record.findViewById(R.id.gotoaddone).getVisibility());
	}

	@Test
	public void bluetoothReadingIsUploadedAndShown() throws Exception {
		// the simulated monitor saved as paired, as PairResultsActivity does
		LsDeviceInfo monitor = LsBleManager.simulatedDevice(DeviceType.SPHYGMOMANOMETER);
		DEVICEINFO info = DeviceSaveLsDeviceInfoSeriable.getInstance().creatnewdevice();
		info.setBroadcastID(monitor.getBroadcastID());
		info.setDeviceName(monitor.getDeviceName());
		info.setDeviceType(monitor.getDeviceType());
		info.setProtocolType(monitor.getProtocolType());
		info.setDeviceUserNumber(1);
		DeviceSaveLsDeviceInfoSeriable.getInstance().devicelist.add(info);
		DeviceSaveLsDeviceInfoSeriable.SaveShareUSERObject();
		BloodpressureActivity bp = bloodPressure().get();
		ListView devices = (ListView) recordTab(bp).findViewById(R.id.deviceListview);

		// The current time is cut to whole seconds and moved one minute back: 1,000,123,456
		// becomes 1,000,123,000, then 1,000,063,000. The saved save_time must match this exactly.
		long when = System.currentTimeMillis() / 1000 * 1000 - 60000;
		LsBleManager.newInstance().simulateBloodPressure(monitor.getBroadcastID(), 131.6f, 85, 72,
				TimeUtil.gettimetake(when));
		JSONObject rec = uploaded();
		// The systolic 131.6 is uploaded as 131, cut off rather than rounded.
		assertEquals("131", rec.getString("systolic_pressure"));
		assertEquals("blue", rec.getString("source"));
		assertEquals(String.valueOf(when), rec.getString("save_time"));
		// The row's badge is the count followed by the new_record string.
		assertEquals("1" + bp.getString(R.string.new_record), text(devices.getChildAt(0), R.id.d_RecordTextView));

		devices.performItemClick(devices.getChildAt(0), 0, 0);
		// Clicking the device row opens the measurement view, which follow returns.
		ShowMeasureDataActivity show = follow();
		String shown = text(show, R.id.measureDataView);
		assertTrue(shown, shown.contains("131") && shown.contains("85") && shown.contains("72"));

		// the history tab lists it
		((ViewPager) bp.findViewById(R.id.viewPager)).setCurrentItem(1);
		ListView history = (ListView) page(bp, 1).getView().findViewById(R.id.data_list);
		waitFor(() -> history.getAdapter().getCount() > 1);
		// The history tab shows the same reading, newest first.
		assertEquals("131", text(row(history, 0), R.id.data));
	}

	/** At a density where dp do not map to whole pixels, the rulers still give their values. */
	@Test
	@Config(qualifiers = "hdpi")
	public void manualEntryIsUploadedWithTheManualSource() throws Exception {
		ActivityController<BloodpressureActivity> c = bloodPressure();
		BloodpressureActivity bp = c.get();
		recordTab(bp).findViewById(R.id.handinput).performClick();
		IntentForResult toInput = shadowOf(bp).getNextStartedActivityForResult();
		HandinputActivity input = start(toInput.intent);
		idle();
		ObservableHorizontalScrollView sbp = (ObservableHorizontalScrollView) input.findViewById(R.id.mearsure_scrollview);
		// The systolic ruler starts at the dip2pixelrc offset for 120, and the three readouts show
		// their defaults of 120, 80 and 65.
		assertEquals(HandinputActivity.dip2pixelrc(input, 120), sbp.getScrollX());
		assertEquals("120", text(input, R.id.sousuoya));
		assertEquals("80", text(input, R.id.shuzhangya));
		assertEquals("65", text(input, R.id.xinlv));
		sbp.scrollTo(HandinputActivity.dip2pixelrc(input, 142), 0);
		// Multiplying before dividing keeps the fraction; dividing first would make 43/90 zero in
		// integer math.
		input.findViewById(R.id.mearsure_scrollview3).scrollTo(HandinputActivity.dip2pixel(input, 632) * 43 / 90, 0);
		assertEquals("73", text(input, R.id.xinlv));
		input.findViewById(R.id.entry).performClick();
		// The input screen's result goes back to the host, which uploads it.
		returnResult(input, bp, toInput.intent);

		JSONObject rec = uploaded();
		assertEquals("142", rec.getString("systolic_pressure"));
		// The diastolic ruler was not moved, so it keeps its default of 80.
		assertEquals("80", rec.getString("diastolic_pressure"));
		assertEquals("73", rec.getString("pulse"));
		assertEquals(bp.getString(R.string.manual_input), rec.getString("source"));

		// another entry, and the screen left before its upload is handled: nothing is sent
		recordTab(bp).findViewById(R.id.handinput).performClick();
		toInput = shadowOf(bp).getNextStartedActivityForResult();
		input = start(toInput.intent);
		input.findViewById(R.id.entry).performClick();
		// The result is delivered directly, and the host is destroyed before the looper runs, so
		// the upload must not happen.
		shadowOf(bp).receiveResult(toInput.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		c.pause().stop().destroy();
		settle();
		// Only the first entry is on the server.
		assertEquals(1, records("querybloodpressures", "bloodpressures", phone).length());
	}

	/** Two readings in one visit are uploaded once each; one for a row scrolled out of view still is. */
	@Test
	public void eachBluetoothReadingIsUploadedOnce() throws Exception {
		// Twelve devices, BP0 to BP11, are more than the list can show at once.
		for (int i = 0; i < 12; i++) {
			savePaired("BP" + i, "BPM-" + i);
		}
		BloodpressureActivity bp = bloodPressure().get();
		ListView devices = (ListView) recordTab(bp).findViewById(R.id.deviceListview);
		// Cut to whole seconds and two minutes back, so the second reading, one minute later, is
		// still in the past.
		long when = System.currentTimeMillis() / 1000 * 1000 - 120000;
		LsBleManager.newInstance().simulateBloodPressure("BP0", 121, 81, 71, TimeUtil.gettimetake(when));
		LsBleManager.newInstance().simulateBloodPressure("BP0", 122, 82, 72, TimeUtil.gettimetake(when + 60000));
		waitFor(() -> records("querybloodpressures", "bloodpressures", phone).length() >= 2);
		settle();
		// Both readings count on BP0's row, and each is uploaded once: two records in all.
		assertEquals("2" + bp.getString(R.string.new_record), text(devices.getChildAt(0), R.id.d_RecordTextView));
		JSONArray recs = records("querybloodpressures", "bloodpressures", phone);
		assertEquals(2, recs.length());
		// The server lists the newer reading, 122, first.
		assertEquals("122", recs.getJSONObject(0).getString("systolic_pressure"));
		assertEquals("121", recs.getJSONObject(1).getString("systolic_pressure"));

		// BP11's row is off screen, yet its reading must still be uploaded.
		assertTrue(devices.getLastVisiblePosition() < 11);
		LsBleManager.newInstance().simulateBloodPressure("BP11", 123, 83, 73, TimeUtil.gettimetake(when + 90000));
		waitFor(() -> records("querybloodpressures", "bloodpressures", phone).length() == 3);
	}

	@Test
	public void bindANetworkMonitorByItsCode() throws Exception {
		BloodpressureActivity bp = bloodPressure().get();
		View record = recordTab(bp);
		record.findViewById(R.id.gprs).performClick();
		// Choosing GPRS shows that mode's layout, whose add button opens the bind screen.
		assertEquals(View.VISIBLE, record.findViewById(R.id.gprslayout).getVisibility());
		record.findViewById(R.id.gotoaddtwo).performClick();
		IntentForResult toConnect = shadowOf(bp).getNextStartedActivityForResult();
		BloodpressureBooltoothconnect connect = start(toConnect.intent);
		// In GPRS mode the bind screen hides its Bluetooth section.
		assertEquals(View.GONE, connect.findViewById(R.id.one).getVisibility());

		connect.findViewById(R.id.modeltwo).performClick();
		IntentForResult toScan = shadowOf(connect).getNextStartedActivityForResult();
		MipcaActivityCapture scan = start(toScan.intent);
		// The code is built from the account's phone, so each test binds a code no other account
		// holds.
		String code = "GP" + phone;
		((EditText) scan.findViewById(android.R.id.edit)).setText(code);
		scan.findViewById(android.R.id.button1).performClick();
		returnResult(scan, connect, toScan.intent);
		// The scanned code is shown in the bind screen's field.
		assertEquals(code, text(connect, R.id.shebeima));

		// without a network nothing is bound, and the loading dialog goes
		network(false);
		connect.findViewById(R.id.btnok).performClick();
		idle();
		// The failed bind must close the loading dialog and keep the bind screen open.
		assertFalse(latestDialog().isShowing());
		assertFalse(connect.isFinishing());
		network(true);

		connect.findViewById(R.id.btnok).performClick();
		// The successful bind finishes the screen; the bind flag and the product code then appear
		// in FamilyUserInformation.
		waitFor(connect::isFinishing);
		assertEquals("1", FamilyUserInformation.getInstance().isbind);
		assertEquals(code, FamilyUserInformation.getInstance().productcode);
		returnResult(connect, bp, toConnect.intent);
		// Back in the record tab, the bound state shows and the add button hides.
		assertEquals(View.VISIBLE, record.findViewById(R.id.haveconnected).getVisibility());
		assertEquals(View.GONE, record.findViewById(R.id.gotoaddtwo).getVisibility());
		// the code is the account's now: another account cannot bind it
		assertEquals("1006", post("binddevice", "product_code", code, "userbh", newAccount()).getString("ret_code"));
	}
}
