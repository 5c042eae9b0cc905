package com.quarefen.ble.showmeasuredata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.bloodglu.BloodGluActivity;
import com.quarefen.bloodglu.GlucoseTest;
import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;
import com.quarefen.hbunicom.TestSupport;
import com.quarefen.serializable.BlueForGluSeriable;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.GlucoseMeter;

/** Reviewing the meter's reading, choosing the meal, and uploading it. */
@RunWith(RobolectricTestRunner.class)
public class ShowGluMeasureDataTest {

	@BeforeClass
	public static void server() {
		TestSupport.server();
	}

	private static int color(int id) {
		return MyApp.getInstance().getResources().getColor(id);
	}

	@Test
	public void meterRowOpensTheReadingWhichUploadsWithTheChosenMeal() throws Exception {
		new GlucoseMeter("BG-5503", "00:11:22:33:44:77");
		long at = System.currentTimeMillis() - 600000;
		// as the meter's record left it
		BlueForGluSeriable.getInstance().setMeasuredata("7.0");
		BlueForGluSeriable.getInstance().setMeasuretime(String.valueOf(at));
		ActivityController<BloodGluActivity> host = Robolectric.buildActivity(BloodGluActivity.class,
				GlucoseTest.openRow("血糖仪")).setup();
		ListView devices = host.get().findViewById(R.id.deviceListview);
		TestSupport.waitFor(() -> devices.getChildCount() > 1);
		devices.performItemClick(devices.getChildAt(0), 0, 0);
		ShowGluMeasureDataActivity review = TestSupport.follow();

		TextView value = review.findViewById(R.id.measureDataView), advice = review.findViewById(R.id.advice);
		assertEquals("7.0", value.getText().toString());
		// 7.0 is high before a meal, normal after one
		assertEquals(MyApp.getInstance().getString(R.string.glu_advice_high), advice.getText().toString());
		assertEquals(color(R.color.valuehigh), value.getCurrentTextColor());
		review.findViewById(R.id.afterbread).performClick();
		assertEquals(MyApp.getInstance().getString(R.string.glu_advice_normal), advice.getText().toString());
		assertEquals(color(R.color.valuenormal), advice.getCurrentTextColor());

		// leaving with the reading unsent asks first
		review.onBackPressed();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.dialog_negative_button).performClick();
		assertFalse(review.isFinishing());

		review.findViewById(R.id.button_center_regist).performClick();
		TestSupport.waitFor(review::isFinishing);
		assertEquals("", BlueForGluSeriable.getInstance().getMeasuredata());
		JSONObject saved = GlucoseTest.stored("querybloodsugars", "bloodsugars").getJSONObject(0);
		assertEquals("7.0", saved.getString("blood_glucose"));
		assertEquals("2", saved.getString("ismeal"));
		assertTrue(saved.getString("source").endsWith("blue"));
		assertEquals(String.valueOf(at), saved.getString("save_time"));
		GlucoseTest.close(host);
	}
}
