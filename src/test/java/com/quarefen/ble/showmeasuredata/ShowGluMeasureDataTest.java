package com.quarefen.ble.showmeasuredata;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.bloodglu.GlucoseTest;
import com.quarefen.hbunicom.R;
import com.quarefen.serializable.BlueForGluSeriable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GlucoseMeter;

/** Reviewing the meter's reading, choosing the meal, and uploading it. */
@RunWith(RobolectricTestRunner.class)
public class ShowGluMeasureDataTest {

	@Test
	public void meterRowOpensTheReadingWhichUploadsWithTheChosenMeal() throws Exception {
		new GlucoseMeter("BG-5503", "00:11:22:33:44:77");
		// Ten minutes ago in ms, so save_time can be compared exactly at the end.
		long at = System.currentTimeMillis() - 600000;
		// as the meter's record left it
		BlueForGluSeriable.getInstance().setMeasuredata("7.0");
		BlueForGluSeriable.getInstance().setMeasuretime(String.valueOf(at));
		String phone = newAccount();
		ListView devices = GlucoseTest.open(phone).findViewById(R.id.deviceListview);
		// Waits until the list holds more than one row, then taps row 0.
		waitFor(() -> devices.getChildCount() > 1);
		devices.performItemClick(devices.getChildAt(0), 0, 0);
		ShowGluMeasureDataActivity review = follow();

		TextView value = review.findViewById(R.id.measureDataView), advice = review.findViewById(R.id.advice);
		assertEquals("7.0", text(value));
		// 7.0 is high before a meal, normal after one
		assertEquals(review.getString(R.string.glu_advice_high), text(advice));
		// The value takes the high colour while the before-meal default is in effect.
		assertEquals(color(R.color.valuehigh), value.getCurrentTextColor());
		review.findViewById(R.id.afterbread).performClick();
		assertEquals(review.getString(R.string.glu_advice_normal), text(advice));
		// After the after-meal choice, the colour is checked on the advice text instead of the
		// value.
		assertEquals(color(R.color.valuenormal), advice.getCurrentTextColor());

		// leaving with the reading unsent asks first
		review.onBackPressed();
		Dialog ask = latestDialog();
		assertTrue(ask.isShowing());
		// The negative button only closes the dialog, so the review stays open.
		ask.findViewById(R.id.dialog_negative_button).performClick();
		assertFalse(review.isFinishing());

		review.findViewById(R.id.button_center_regist).performClick();
		waitFor(review::isFinishing);
		// A successful upload empties the stored reading.
		assertEquals("", BlueForGluSeriable.getInstance().getMeasuredata());
		JSONObject saved = records("querybloodsugars", "bloodsugars", phone).getJSONObject(0);
		assertEquals("7.0", saved.getString("blood_glucose"));
		// "2" is the stored ismeal after the after-meal choice.
		assertEquals("2", saved.getString("ismeal"));
		assertTrue(saved.getString("source").endsWith("blue"));
		// The server keeps the meter's original time, not the upload time.
		assertEquals(String.valueOf(at), saved.getString("save_time"));
	}
}
