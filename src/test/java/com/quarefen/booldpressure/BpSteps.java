package com.quarefen.booldpressure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarefen.hbunicom.MenuActivity;
import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;
import com.quarefen.hbunicom.TestSupport;
import com.quarefen.hbunicom.ThirdActivity;
import com.quarefen.serializable.DEVICEINFO;
import com.quarefen.serializable.DeviceSaveLsDeviceInfoSeriable;
import com.quarefen.serializable.FamilyUserInformation;
import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.commom.DeviceType;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

/** Steps of the measure tab and blood-pressure tests: the app's start up to a device screen. */
public final class BpSteps {
	public static final String PASSWORD = "123456";
	public static String phone;

	private BpSteps() {
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A fresh account logged in through the app's start, on the measure tab, with the named
	 * devices ticked.
	 */
	public static ThirdActivity measureTab(String... ticked) throws Exception {
		TestSupport.server();
		phone = TestSupport.newAccount(PASSWORD);
		android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
				.getSharedPreferences("fordeviceselected", Context.MODE_PRIVATE).edit();
		for (String name : ticked) {
			e.putBoolean(name, true);
		}
		e.commit();
		MenuActivity menu = TestSupport.startLoggedIn(phone, PASSWORD);
		menu.getTabHost().setCurrentTab(1);
		idle();
		while (TestSupport.nextStarted() != null) {
		}
		return (ThirdActivity) menu.getCurrentActivity();
	}

	/** The blood-pressure screen opened from the measure tab's row, with its pages running. */
	public static ActivityController<BloodpressureActivity> bloodPressure() throws Exception {
		return open(measureTab("血压计"));
	}

	/** The blood-pressure screen opened from the measure tab's first row. */
	public static ActivityController<BloodpressureActivity> open(ThirdActivity third) {
		((ListView) third.findViewById(R.id.gv_scenic_main)).performItemClick(null, 0, 0);
		Intent intent = TestSupport.nextStarted();
		ActivityController<BloodpressureActivity> c = Robolectric.buildActivity(
				BloodpressureActivity.class, intent).setup();
		idle();
		return c;
	}

	private static Set<Object> earlier = new HashSet<Object>();

	private static Set<?> currentRequests() {
		return MyApp.mRequestQueue == null ? new HashSet<Object>()
				: (Set<?>) ReflectionHelpers.getField(MyApp.mRequestQueue, "mCurrentRequests");
	}

	/** Notes the requests open before a test (left by earlier tests), which finishRequests ignores. */
	public static void noteRequests() {
		Set<?> current = currentRequests();
		synchronized (current) {
			earlier = new HashSet<Object>(current);
		}
	}

	/**
	 * Lets every request the test has sent finish (its reply is delivered on the main looper). A
	 * POST still open when a test ends would hold back every later POST to the same address, as
	 * Volley queues requests of one address behind the one in flight.
	 */
	public static void finishRequests() {
		final Set<?> current = currentRequests();
		TestSupport.waitFor(() -> {
			synchronized (current) {
				return earlier.containsAll(current);
			}
		});
	}

	/** Lets replies still on their way arrive (the list tab fetches on creation and when shown). */
	public static void settle() {
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			idle();
		}
	}

	/** The pager's fragment of a page. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T page(BloodpressureActivity bp, int position) {
		return (T) bp.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.viewPager + ":" + position);
	}

	/** Saves the simulated monitor as paired, as PairResultsActivity does. */
	public static LsDeviceInfo pairedMonitor() {
		LsDeviceInfo d = LsBleManager.simulatedDevice(DeviceType.SPHYGMOMANOMETER);
		DEVICEINFO info = DeviceSaveLsDeviceInfoSeriable.getInstance().creatnewdevice();
		info.setBroadcastID(d.getBroadcastID());
		info.setDeviceName(d.getDeviceName());
		info.setDeviceType(d.getDeviceType());
		info.setProtocolType(d.getProtocolType());
		info.setDeviceUserNumber(1);
		DeviceSaveLsDeviceInfoSeriable.getInstance().devicelist.add(info);
		DeviceSaveLsDeviceInfoSeriable.SaveShareUSERObject();
		return d;
	}

	/** The activity the intent names, created and shown. */
	public static <T extends Activity> T start(ShadowActivity.IntentForResult started) throws Exception {
		return TestSupport.start(started.intent);
	}

	/** Hands a finished screen's result back to the screen that started it. */
	public static void returnResult(Activity from, Activity to, Intent request) {
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	/** The text of the latest toast, custom view (common_toast) or plain. */
	public static String toastText() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		if (t.getView() != null && t.getView().findViewById(R.id.toast_text) != null) {
			return ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The account's blood-pressure records on the server stand-in, newest first. */
	public static org.json.JSONArray serverRecords() throws Exception {
		JSONObject reply = TestSupport.post("querybloodpressures", "roleId", "", "userbh", phone,
				"startRow", "", "pageSize", "", "startdate", "", "enddate", "");
		return reply.getJSONObject("data").getJSONArray("bloodpressures");
	}

	/** The logged-in role, as the app posts it. */
	public static String roleId() {
		return FamilyUserInformation.getInstance().getUSERINFO(0).getId();
	}
}
