package com.quarefen.hbunicom;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.quarefen.booldpressure.BloodpressureActivity;
import com.quarefen.serializable.DeviceSeriableinformation;
import com.quarefen.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The measure tab: the devices chosen in AddNewDevice, each opening its own screen. */
@RunWith(RobolectricTestRunner.class)
public class MeasureTabTest {

	private static String rowName(ListView list, int position) {
		return text(row(list, position), R.id.devicename);
	}

	@Test
	public void tickedDevicesOpenTheirScreens() throws Exception {
		ThirdActivity third = measureTab(newAccount(), "血压计", "体脂秤");
		ListView list = (ListView) third.findViewById(R.id.gv_scenic_main);
		// two devices and the add/remove footer
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("血压计", rowName(list, 0));
		assertEquals("体脂秤", rowName(list, 1));

		list.performItemClick(null, 0, 0);
		Intent open = nextStarted();
		assertScreen(BloodpressureActivity.class, open);
		assertEquals(0, open.getIntExtra("poi", -1));
		assertEquals("bpm", open.getStringExtra("deviceType"));

		// the scale is not usable yet
		list.performItemClick(null, 1, 1);
		assertEquals(null, nextStarted());
		assertEquals(third.getString(R.string.pleasewaitopen), toast());
	}

	/** The device file gone before the tab first opens: the tab shows no device, only its footer. */
	@Test
	public void noDeviceFileLeavesTheTabEmpty() throws Exception {
		MenuActivity menu = startLoggedIn(newAccount());
		DeviceSeriableinformation.getInstance().clearuserinfprmation();
		assertTrue(new File(Constant.getbasedevicepath()).delete());
		ThirdActivity third = openTab(menu, 1);
		assertEquals(1, ((ListView) third.findViewById(R.id.gv_scenic_main)).getAdapter().getCount());
	}

	/** Ticks or unticks the glucose meter (row 1) in AddNewDevice and hands its result back. */
	private static void toggleGlucoseMeter(Activity host, Intent request) throws Exception {
		AddNewDevice add = start(request);
		ListView all = (ListView) add.findViewById(R.id.toollistview);
		assertEquals(5, all.getAdapter().getCount());
		row(all, 1).findViewById(R.id.iffocus).performClick();
		add.findViewById(R.id.imageView_back).performClick();
		assertEquals(ThirdActivity.ADDDEVICE_REQUESTONE_RETURN, shadowOf(add).getResultCode());
		returnResult(add, host, request);
	}

	@Test
	public void addNewDeviceTogglesWhatTheTabShows() throws Exception {
		ThirdActivity third = measureTab(newAccount());
		// a tab's screen starts others through its tab host when it has one
		Activity host = third.getParent() != null ? third.getParent() : third;
		ListView list = (ListView) third.findViewById(R.id.gv_scenic_main);
		assertEquals(1, list.getAdapter().getCount());

		row(list, 0).findViewById(R.id.button_add_friend).performClick();
		Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
		toggleGlucoseMeter(host, request);
		assertTrue(third.getSharedPreferences("fordeviceselected", Context.MODE_PRIVATE).getBoolean("血糖仪", false));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("血糖仪", rowName(list, 0));

		toggleGlucoseMeter(host, request);
		assertEquals(1, list.getAdapter().getCount());
	}
}
