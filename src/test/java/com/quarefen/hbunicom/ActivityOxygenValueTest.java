package com.quarefen.hbunicom;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.bloodglu.GlucoseTest;
import com.quarefen.bloodoxy.BloodOxygenActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The oxygen result screen, started by intent as the measuring screen would: bands, save, history. */
@RunWith(RobolectricTestRunner.class)
public class ActivityOxygenValueTest {

	@BeforeClass
	public static void server() {
		TestSupport.server();
	}

	private static ActivityOxygenValue open(String sp, String bpm, long at) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOxygenValue.class)
				.putExtra("spvalue", sp).putExtra("bpmvalue", bpm).putExtra("systemtime", String.valueOf(at));
		ActivityOxygenValue screen = Robolectric.buildActivity(ActivityOxygenValue.class, intent).setup().get();
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return screen;
	}

	private static String text(ActivityOxygenValue screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void resultShowsItsBandAndIsSavedIntoTheHistory() throws Exception {
		Intent history = GlucoseTest.openRow("血氧仪");
		long now = System.currentTimeMillis();
		Object[][] cases = { { "94", R.color.valuelow, R.string.oxygendown },
				{ "99", R.color.valuehigh, R.string.oxygenHeight },
				{ "97", R.color.valuenormal, R.string.oxygencommon } };
		for (int i = 0; i < cases.length; i++) {
			ActivityOxygenValue screen = open((String) cases[i][0], "72", now - (3 - i) * 60000);
			assertEquals(cases[i][0], text(screen, R.id.textview_spvalue));
			assertEquals(screen.getResources().getColor((Integer) cases[i][1]),
					((TextView) screen.findViewById(R.id.textview_spvalue)).getCurrentTextColor());
			assertEquals(screen.getString((Integer) cases[i][2]), text(screen, R.id.textview_advice_value));
			assertEquals("72", text(screen, R.id.textview_bmpvalue));
			assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now - (3 - i) * 60000)),
					text(screen, R.id.textview_systemtime));
			screen.findViewById(R.id.button_value_submit).performClick();
		}

		ActivityController<BloodOxygenActivity> host = Robolectric.buildActivity(BloodOxygenActivity.class, history)
				.setup();
		ListView list = host.get().findViewById(R.id.data_list_fragment);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 + 1);
		assertEquals("97%", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.data)).getText()
				.toString());
		GlucoseTest.close(host);
	}
}
