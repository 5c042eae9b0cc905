package com.quarefen.hbunicom;

import static com.quarefen.booldpressure.BpSteps.idle;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The blood-pressure index card, hosted by any FragmentActivity (nothing in the app hosts it). */
@RunWith(RobolectricTestRunner.class)
public class FragmentIndexManagerTest {

	private static String text(FragmentIndexManager f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void eachCardShowsItsOwnReading() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LinearLayout root = new LinearLayout(host);
		root.setId(R.id.content_frame);
		root.setOrientation(LinearLayout.VERTICAL);
		host.setContentView(root);
		FragmentIndexManager old = FragmentIndexManager.newInstance("{\"save_time\":\"2024-01-02 08:00:00\","
				+ "\"systolic_pressure\":\"145\",\"diastolic_pressure\":\"92\",\"pulse\":\"75\","
				+ "\"healthsuggests\":\"少盐。\",\"memo\":\"请及时测量。\",\"healthclasstype\":\"2\"}");
		FragmentIndexManager today = FragmentIndexManager.newInstance("{\"save_time\":\""
				+ TimeUtil.gettimetake(System.currentTimeMillis()) + "\",\"systolic_pressure\":\"118\","
				+ "\"diastolic_pressure\":\"76\",\"pulse\":\"66\",\"healthsuggests\":\"保持。\","
				+ "\"memo\":\"请及时测量。\",\"healthclasstype\":\"0\"}");
		host.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, old)
				.add(R.id.content_frame, today).commit();
		idle();

		assertEquals("145", text(old, R.id.textview_value_frist));
		assertEquals("一级高血压", text(old, R.id.textview_health_title));
		// a reading more than six days old asks for a new one
		assertEquals("少盐。请及时测量。", text(old, R.id.textview_report_suggest));
		assertEquals("118", text(today, R.id.textview_value_frist));
		assertEquals("正常", text(today, R.id.textview_health_title));
		assertEquals("保持。", text(today, R.id.textview_report_suggest));
	}
}
