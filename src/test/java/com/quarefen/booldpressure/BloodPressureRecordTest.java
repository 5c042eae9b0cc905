package com.quarefen.booldpressure;

import static com.quarefen.booldpressure.BpSteps.idle;
import static org.junit.Assert.assertEquals;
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
import android.widget.TextView;

import com.quarefen.ble.ui.PairResultsActivity;
import com.quarefen.ble.ui.ShowMeasureDataActivity;
import com.quarefen.bluetooth.BloodpressureBooltoothconnect;
import com.quarefen.hbunicom.HandinputActivity;
import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;
import com.quarefen.hbunicom.TestSupport;
import com.quarefen.scarn.MipcaActivityCapture;
import com.quarefen.serializable.DeviceSaveLsDeviceInfoSeriable;
import com.quarefen.serializable.FamilyUserInformation;
import com.quarefen.util.TimeUtil;
import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.bean.LsDeviceInfo;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The record tab of the blood-pressure screen: pairing, Bluetooth readings, manual entry, GPRS binding. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureRecordTest {

	@Before
	public void noPairedMonitor() {
		DeviceSaveLsDeviceInfoSeriable.getInstance().clearDEVICEINFO();
		LsBleManager.newInstance().stopSearch();
		BpSteps.noteRequests();
	}

	@After
	public void finishRequests() {
		BpSteps.finishRequests();
	}

	@Test
	public void hostShowsRecordHistoryAndTrendTabs() throws Exception {
		BloodpressureActivity bp = BpSteps.bloodPressure().get();
		ViewPager pager = (ViewPager) bp.findViewById(R.id.viewPager);
		LinearLayout tabs = (LinearLayout) ((ViewGroup) bp.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("记录", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(2).performClick();
		idle();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(BpSteps.page(bp, 2) instanceof CharViewTest);
		assertTrue(BpSteps.page(bp, 0) instanceof RecordActivity);
	}

	@Test
	public void pairAMonitorThenRemoveIt() throws Exception {
		ActivityController<BloodpressureActivity> c = BpSteps.bloodPressure();
		BloodpressureActivity bp = c.get();
		View record = BpSteps.page(bp, 0).getView();
		assertEquals(View.VISIBLE, record.findViewById(R.id.gotoaddone).getVisibility());

		record.findViewById(R.id.gotoaddone).performClick();
		IntentForResult toConnect = shadowOf(bp).getNextStartedActivityForResult();
		c.pause();
		BloodpressureBooltoothconnect connect = BpSteps.start(toConnect);
		connect.findViewById(R.id.lifesence).performClick();
		Dialog search = BpSteps.latestDialog();
		search.findViewById(R.id.btn_start).performClick();
		idle();
		ListView found = (ListView) search.findViewById(R.id.formcustomspinner_list);
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(null, 0, 0);
		idle();

		IntentForResult toResult = shadowOf(connect).getNextStartedActivityForResult();
		PairResultsActivity result = BpSteps.start(toResult);
		String shown = ((TextView) result.findViewById(R.id.pairResultsView)).getText().toString();
		assertTrue(shown, shown.contains("BPM-A1"));
		result.findViewById(R.id.saveBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(result.isFinishing());
		BpSteps.returnResult(result, connect, toResult.intent);
		assertTrue(connect.isFinishing());

		c.resume();
		idle();
		ListView devices = (ListView) record.findViewById(R.id.deviceListview);
		assertEquals(View.VISIBLE, devices.getVisibility());
		assertEquals(View.GONE, record.findViewById(R.id.gotoaddone).getVisibility());
		assertEquals("BPM-A1", ((LsDeviceInfo) devices.getItemAtPosition(0)).getDeviceName());
		assertEquals(1, DeviceSaveLsDeviceInfoSeriable.getInstance().getdevicelistsize());
		// registered with the SDK: a reading of it now arrives
		assertTrue(LsBleManager.newInstance().simulateBloodPressure(
				((LsDeviceInfo) devices.getItemAtPosition(0)).getBroadcastID(), 120, 80, 70,
				TimeUtil.gettimetake(System.currentTimeMillis())));

		devices.getOnItemLongClickListener().onItemLongClick(devices, null, 0, 0);
		BpSteps.latestDialog().findViewById(R.id.dialog_positive_button).performClick();
		idle();
		assertEquals(0, DeviceSaveLsDeviceInfoSeriable.getInstance().getdevicelistsize());
		assertEquals(View.VISIBLE, record.findViewById(R.id.gotoaddone).getVisibility());
	}

	@Test
	public void bluetoothReadingIsUploadedAndShown() throws Exception {
		LsDeviceInfo monitor = BpSteps.pairedMonitor();
		BloodpressureActivity bp = BpSteps.bloodPressure().get();
		View record = BpSteps.page(bp, 0).getView();
		ListView devices = (ListView) record.findViewById(R.id.deviceListview);

		long when = System.currentTimeMillis() / 1000 * 1000 - 60000;
		LsBleManager.newInstance().simulateBloodPressure(monitor.getBroadcastID(), 131.6f, 85, 72,
				TimeUtil.gettimetake(when));
		TestSupport.waitFor(() -> {
			try {
				return BpSteps.serverRecords().length() == 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		JSONArray recs = BpSteps.serverRecords();
		assertEquals("131", recs.getJSONObject(0).getString("systolic_pressure"));
		assertEquals("blue", recs.getJSONObject(0).getString("source"));
		assertEquals(String.valueOf(when), recs.getJSONObject(0).getString("save_time"));
		TextView badge = (TextView) devices.getChildAt(0).findViewById(R.id.d_RecordTextView);
		assertEquals("1" + MyApp.getInstance().getString(R.string.new_record), badge.getText().toString());

		devices.performItemClick(devices.getChildAt(0), 0, 0);
		ShowMeasureDataActivity show = TestSupport.follow();
		String text = ((TextView) show.findViewById(R.id.measureDataView)).getText().toString();
		assertTrue(text, text.contains("131") && text.contains("85") && text.contains("72"));

		// the history tab lists it
		((ViewPager) bp.findViewById(R.id.viewPager)).setCurrentItem(1);
		ListView history = (ListView) BpSteps.page(bp, 1).getView().findViewById(R.id.data_list);
		TestSupport.waitFor(() -> history.getAdapter().getCount() > 1);
		assertEquals("131", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.data))
				.getText().toString());
	}

	@Test
	public void manualEntryIsUploadedWithTheManualSource() throws Exception {
		ActivityController<BloodpressureActivity> c = BpSteps.bloodPressure();
		BloodpressureActivity bp = c.get();
		BpSteps.page(bp, 0).getView().findViewById(R.id.handinput).performClick();
		IntentForResult toInput = shadowOf(bp).getNextStartedActivityForResult();
		HandinputActivity input = BpSteps.start(toInput);
		idle();
		assertEquals("120", ((TextView) input.findViewById(R.id.sousuoya)).getText().toString());
		input.findViewById(R.id.mearsure_scrollview).scrollTo(HandinputActivity.dip2pixelrc(input, 142), 0);
		input.findViewById(R.id.entry).performClick();
		BpSteps.returnResult(input, bp, toInput.intent);

		TestSupport.waitFor(() -> {
			try {
				return BpSteps.serverRecords().length() == 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		JSONArray recs = BpSteps.serverRecords();
		assertEquals("142", recs.getJSONObject(0).getString("systolic_pressure"));
		assertEquals("80", recs.getJSONObject(0).getString("diastolic_pressure"));
		assertEquals("65", recs.getJSONObject(0).getString("pulse"));
		assertEquals(MyApp.getInstance().getString(R.string.manual_input),
				recs.getJSONObject(0).getString("source"));
	}

	@Test
	public void bindANetworkMonitorByItsCode() throws Exception {
		ActivityController<BloodpressureActivity> c = BpSteps.bloodPressure();
		BloodpressureActivity bp = c.get();
		View record = BpSteps.page(bp, 0).getView();
		record.findViewById(R.id.gprs).performClick();
		assertEquals(View.VISIBLE, record.findViewById(R.id.gprslayout).getVisibility());
		record.findViewById(R.id.gotoaddtwo).performClick();
		IntentForResult toConnect = shadowOf(bp).getNextStartedActivityForResult();
		BloodpressureBooltoothconnect connect = BpSteps.start(toConnect);
		assertEquals(View.GONE, connect.findViewById(R.id.one).getVisibility());

		connect.findViewById(R.id.modeltwo).performClick();
		IntentForResult toScan = shadowOf(connect).getNextStartedActivityForResult();
		MipcaActivityCapture scan = BpSteps.start(toScan);
		String code = "GP" + BpSteps.phone;
		((EditText) scan.findViewById(R.id.capture_code)).setText(code);
		scan.findViewById(R.id.capture_ok).performClick();
		BpSteps.returnResult(scan, connect, toScan.intent);
		assertEquals(code, ((TextView) connect.findViewById(R.id.shebeima)).getText().toString());

		connect.findViewById(R.id.btnok).performClick();
		TestSupport.waitFor(connect::isFinishing);
		assertEquals("1", FamilyUserInformation.getInstance().isbind);
		assertEquals(code, FamilyUserInformation.getInstance().productcode);
		BpSteps.returnResult(connect, bp, toConnect.intent);
		assertEquals(View.VISIBLE, record.findViewById(R.id.haveconnected).getVisibility());
		assertEquals(View.GONE, record.findViewById(R.id.gotoaddtwo).getVisibility());
		// the code is the account's now: another account cannot bind it
		String other = TestSupport.newAccount(BpSteps.PASSWORD);
		assertEquals("1006", TestSupport.post("binddevice", "product_code", code, "userbh", other)
				.getString("ret_code"));
	}
}
