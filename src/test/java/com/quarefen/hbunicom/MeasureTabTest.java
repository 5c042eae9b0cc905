package com.quarefen.hbunicom;

import static com.quarefen.booldpressure.BpSteps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.booldpressure.BpSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The measure tab: the devices chosen in AddNewDevice, each opening its own screen. */
@RunWith(RobolectricTestRunner.class)
public class MeasureTabTest {

	private static String rowName(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.devicename)).getText().toString();
	}

	@Before
	public void noteRequests() {
		BpSteps.noteRequests();
	}

	@After
	public void finishRequests() {
		BpSteps.finishRequests();
	}

	@Test
	public void tickedDevicesOpenTheirScreens() throws Exception {
		ThirdActivity third = BpSteps.measureTab("血压计", "体脂秤");
		ListView list = (ListView) third.findViewById(R.id.gv_scenic_main);
		// two devices and the add/remove footer
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("血压计", rowName(list, 0));
		assertEquals("体脂秤", rowName(list, 1));

		list.performItemClick(null, 0, 0);
		Intent open = TestSupport.nextStarted();
		assertEquals("com.quarefen.booldpressure.BloodpressureActivity", open.getComponent().getClassName());
		assertEquals(0, open.getIntExtra("poi", -1));
		assertEquals("bpm", open.getStringExtra("deviceType"));

		// the scale is not usable yet
		list.performItemClick(null, 1, 1);
		assertEquals(null, TestSupport.nextStarted());
		assertEquals(third.getString(R.string.pleasewaitopen), BpSteps.toastText());
	}

	@Test
	public void addNewDeviceTogglesWhatTheTabShows() throws Exception {
		ThirdActivity third = BpSteps.measureTab();
		// a tab's screen starts others through its tab host when it has one
		Activity host = third.getParent() != null ? third.getParent() : third;
		ListView list = (ListView) third.findViewById(R.id.gv_scenic_main);
		assertEquals(1, list.getAdapter().getCount());

		list.getAdapter().getView(0, null, list).findViewById(R.id.button_add_friend).performClick();
		Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
		AddNewDevice add = TestSupport.start(request);
		ListView all = (ListView) add.findViewById(R.id.toollistview);
		assertEquals(5, all.getAdapter().getCount());
		// tick the glucose meter (row 1)
		View row = all.getAdapter().getView(1, null, all);
		row.findViewById(R.id.iffocus).performClick();
		assertTrue(add.getSharedPreferences("fordeviceselected", Context.MODE_PRIVATE).getBoolean("血糖仪", false));
		add.findViewById(R.id.imageView_back).performClick();
		assertEquals(1002, shadowOf(add).getResultCode());
		shadowOf(host).receiveResult(request, 1002, shadowOf(add).getResultIntent());
		idle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("血糖仪", rowName(list, 0));

		// untick it again
		add = TestSupport.start(request);
		all = (ListView) add.findViewById(R.id.toollistview);
		all.getAdapter().getView(1, null, all).findViewById(R.id.iffocus).performClick();
		add.findViewById(R.id.imageView_back).performClick();
		shadowOf(host).receiveResult(request, 1002, shadowOf(add).getResultIntent());
		idle();
		assertEquals(1, list.getAdapter().getCount());
	}
}
