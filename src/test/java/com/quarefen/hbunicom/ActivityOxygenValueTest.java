/*
 * Starts the oxygen result screen directly by intent with saturation, pulse and time extras, waits
 * for its loading dialog to close, and checks the value colour, advice, pulse and formatted time.
 * It repeats this for three saturations and saves each one. An empty saturation is then refused by
 * the server. The oximeter page's history list must finally show the saved records, newest first.
 */
package com.quarefen.hbunicom;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.bloodoxy.BloodOxygenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The oxygen result screen, started by intent as the measuring screen would: bands, save, history. */
@RunWith(RobolectricTestRunner.class)
public class ActivityOxygenValueTest {

	/**
	 * The screen shows a dialog while it works, so each open waits until the latest dialog is no
	 * longer showing.
	 */
	private static ActivityOxygenValue open(String sp, String bpm, long at) throws Exception {
		ActivityOxygenValue screen = start(new Intent(RuntimeEnvironment.getApplication(), ActivityOxygenValue.class)
				.putExtra("spvalue", sp).putExtra("bpmvalue", bpm).putExtra("systemtime", String.valueOf(at)));
		waitFor(() -> !latestDialog().isShowing());
		return screen;
	}

	@Test
	public void resultShowsItsBandAndIsSavedIntoTheHistory() throws Exception {
		// Logs a new account in first, so the saves below belong to it; the measuring tab is kept
		// for reaching the history afterwards.
		ThirdActivity tab = measureTab(newAccount(), "血氧仪");
		long now = System.currentTimeMillis();
		// Each case holds a saturation, its expected text colour and its advice: 94 is low, 99 is
		// high and 97 is normal.
		Object[][] cases = { { "94", R.color.valuelow, R.string.oxygendown },
				{ "99", R.color.valuehigh, R.string.oxygenHeight },
				{ "97", R.color.valuenormal, R.string.oxygencommon } };
		for (int i = 0; i < cases.length; i++) {
			// Times run from three minutes ago to one minute ago, so 97, saved last, is the
			// newest.
			ActivityOxygenValue screen = open((String) cases[i][0], "72", now - (3 - i) * 60000);
			assertEquals(cases[i][0], text(screen, R.id.textview_spvalue));
			assertEquals(color((Integer) cases[i][1]),
					((TextView) screen.findViewById(R.id.textview_spvalue)).getCurrentTextColor());
			assertEquals(screen.getString((Integer) cases[i][2]), text(screen, R.id.textview_advice_value));
			assertEquals("72", text(screen, R.id.textview_bmpvalue));
			assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now - (3 - i) * 60000)),
					text(screen, R.id.textview_systemtime));
			screen.findViewById(R.id.button_value_submit).performClick();
		}
		// no saturation: the server refuses it and keeps nothing
		open("", "72", now);
		assertEquals("参数错误", toast());

		BloodOxygenActivity host = TestSupport.<BloodOxygenActivity>openFirstDevice(tab).get();
		ListView list = host.findViewById(R.id.data_list_fragment);
		// The list holds the three saved records plus one more row; the refused empty reading
		// added none.
		waitForRows(list, 3 + 1);
		assertEquals("97%", text(row(list, 0), R.id.data));
	}
}
