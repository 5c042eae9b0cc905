/*
 * Exercises two screens reached from the glucose measuring page: manual entry with a horizontal
 * ruler, and the measuring guide. For manual entry, scroll offsets derived from the ruler's width
 * in density-independent pixels become values, and each value's colour and advice are checked. The
 * meal switch then reclassifies the last value, and the upload is read back from the server's
 * records. The guide must show only the glucose pictures and keep its picture square.
 */
package com.quarefen.hbunicom;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.quarefen.bloodglu.BloodGluActivity;
import com.quarefen.bloodglu.GlucoseTest;
import com.quarefen.scrollerruler.ObservableHorizontalScrollView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the glucose measure page: manual entry and the measuring guide. */
@RunWith(RobolectricTestRunner.class)
public class GluHandAndGuideTest {

	@Test
	public void rulerGivesOneToTenWithBandAndUploadsByHand() throws Exception {
		String phone = newAccount();
		BloodGluActivity host = GlucoseTest.open(phone);
		waitFor(() -> host.findViewById(R.id.handinput) != null);
		host.findViewById(R.id.handinput).performClick();
		ActivityBloodSHand hand = follow();

		ObservableHorizontalScrollView ruler = hand.findViewById(R.id.blood_suga_ruler);
		TextView value = hand.findViewById(R.id.textview_blood_key);
		// 632 dp spans the whole ruler: an offset of 0 reads 1.0 and full reads 10.0, which is 9.0
		// over 90 steps of 0.1. So 71/90 of full gives 1.0 + 7.1 = 8.1.
		int full = Math.round(ActivityBloodSHand.dip2pixel(hand, 632));
		Object[][] cases = { { 0, "1.0", R.color.valuelow, R.string.glu_advice_low },
				{ full, "10.0", R.color.valuehigh, R.string.glu_advice_high },
				{ Math.round(full * 71 / 90f), "8.1", R.color.valuehigh, R.string.glu_advice_high } };
		for (Object[] c : cases) {
			ruler.scrollTo((Integer) c[0], 0);
			assertEquals(c[1], text(value));
			assertEquals(color((Integer) c[2]), value.getCurrentTextColor());
			assertEquals(hand.getString((Integer) c[3]), text(hand, R.id.textview_blood_suggest));
		}
		// 8.1 is high before a meal and normal after one: colour and advice follow the switch
		hand.findViewById(R.id.button_after).performClick();
		assertEquals(color(R.color.valuenormal), value.getCurrentTextColor());
		assertEquals(hand.getString(R.string.glu_advice_normal), text(hand, R.id.textview_blood_suggest));
		// The uploaded record keeps 8.1, ismeal 2 for after a meal, and a source ending in hand.
		hand.findViewById(R.id.button_blood_suga).performClick();
		waitFor(hand::isFinishing);
		JSONObject saved = records("querybloodsugars", "bloodsugars", phone).getJSONObject(0);
		assertEquals("8.1", saved.getString("blood_glucose"));
		assertEquals("2", saved.getString("ismeal"));
		assertTrue(saved.getString("source").endsWith("hand"));
	}

	@Test
	public void guideShowsTheGlucosePicturesAndGoesBack() throws Exception {
		BloodGluActivity host = GlucoseTest.open(newAccount());
		waitFor(() -> host.findViewById(R.id.layout_guide) != null);
		host.findViewById(R.id.layout_guide).performClick();
		ActivityFunctionGuide guide = follow();
		View picture = guide.findViewById(R.id.imb7);
		// Sizes exist only after layout, so the test waits for a height before comparing width and
		// height.
		waitFor(() -> picture.getHeight() > 0);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.layout_bloodsuga).getVisibility());
		assertEquals(View.GONE, guide.findViewById(R.id.layout_bloodpressure).getVisibility());
		assertEquals(picture.getWidth(), picture.getHeight());
		guide.findViewById(R.id.iamgeview_intruct_back).performClick();
		assertTrue(guide.isFinishing());
	}
}
