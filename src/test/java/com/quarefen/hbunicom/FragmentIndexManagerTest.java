/*
 * Checks that two blood-pressure index cards hosted in one FragmentActivity keep separate
 * readings, each fragment made by newInstance from its own JSON record. An older record shows its
 * memo appended to the suggestions, while a record stamped with the current time through
 * TimeUtil.gettimetake shows the suggestions alone. The record's healthclasstype picks the title,
 * 2 giving 一级高血压 and 0 giving 正常.
 */
package com.quarefen.hbunicom;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.quarefen.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The blood-pressure index card, hosted by any FragmentActivity (nothing in the app hosts it). */
@RunWith(RobolectricTestRunner.class)
public class FragmentIndexManagerTest {

	@Test
	public void eachCardShowsItsOwnReading() throws Exception {
		FragmentIndexManager old = FragmentIndexManager.newInstance("{\"save_time\":\"2024-01-02 08:00:00\","
				+ "\"systolic_pressure\":\"145\",\"diastolic_pressure\":\"92\",\"pulse\":\"75\","
				+ "\"healthsuggests\":\"少盐。\",\"memo\":\"请及时测量。\",\"healthclasstype\":\"2\"}");
		FragmentIndexManager today = FragmentIndexManager.newInstance("{\"save_time\":\""
				+ TimeUtil.gettimetake(System.currentTimeMillis()) + "\",\"systolic_pressure\":\"118\","
				+ "\"diastolic_pressure\":\"76\",\"pulse\":\"66\",\"healthsuggests\":\"保持。\","
				+ "\"memo\":\"请及时测量。\",\"healthclasstype\":\"0\"}");
		// Both fragments are attached to the same activity, so any value shared between instances
		// would appear on both cards.
		host(FragmentActivity.class, old, today);

		assertEquals("145", text(old.getView(), R.id.textview_value_frist));
		assertEquals("一级高血压", text(old.getView(), R.id.textview_health_title));
		// a reading more than six days old asks for a new one
		assertEquals("少盐。请及时测量。", text(old.getView(), R.id.textview_report_suggest));
		assertEquals("118", text(today.getView(), R.id.textview_value_frist));
		assertEquals("正常", text(today.getView(), R.id.textview_health_title));
		assertEquals("保持。", text(today.getView(), R.id.textview_report_suggest));
	}
}
