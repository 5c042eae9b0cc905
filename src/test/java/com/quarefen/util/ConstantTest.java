package com.quarefen.util;

import static com.quarefen.hbunicom.TestSupport.color;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The measurement bands the lists, charts and entry screens colour by, and the error texts.
 */
@RunWith(RobolectricTestRunner.class)
public class ConstantTest {

	private static final int LOW = R.color.valuelow, OK = R.color.valuenormal, HIGH = R.color.valuehigh,
			NONE = R.color.textcolor;

	@Test
	public void bloodPressureBandsPerReading() {
		// systolic, diastolic, pulse: {value, expected band}
		Object[][][] cases = {
				{ { "89", LOW }, { "90", OK }, { "139", OK }, { "140", HIGH }, { "", NONE } },
				{ { "59", LOW }, { "60", OK }, { "89", OK }, { "90", HIGH }, { "x", NONE } },
				{ { "59", LOW }, { "60", OK }, { "100", OK }, { "101", HIGH }, { "", NONE } } };
		for (int type = 0; type < 3; type++) {
			for (Object[] c : cases[type]) {
				assertEquals("type " + type + " value " + c[0], color((Integer) c[1]),
						Constant.getstatiu(type, (String) c[0]));
			}
		}
	}

	@Test
	public void glucoseBandsAndAdviceFollowTheMeal() {
		Object[][] before = { { "3.8", LOW }, { "3.9", OK }, { "6.7", OK }, { "6.8", HIGH } };
		Object[][] after = { { "4.3", LOW }, { "4.4", OK }, { "10", OK }, { "10.1", HIGH } };
		for (Object[] c : before) {
			assertEquals("before " + c[0], color((Integer) c[1]), Constant.getglustatiu(1, (String) c[0]));
		}
		for (Object[] c : after) {
			assertEquals("after " + c[0], color((Integer) c[1]), Constant.getglustatiu(2, (String) c[0]));
		}
		// 7.0 is high before a meal but normal after one, and the advice says the same.
		assertEquals(MyApp.getInstance().getString(R.string.glu_advice_high), Constant.getadvance(1, "7.0"));
		assertEquals(MyApp.getInstance().getString(R.string.glu_advice_normal), Constant.getadvance(2, "7.0"));
		assertEquals(MyApp.getInstance().getString(R.string.glu_advice_low), Constant.getadvance(2, "4.0"));
		// No reading yet (ShowGluMeasureDataActivity opens with ""): plain colour, no advice.
		assertEquals(color(NONE), Constant.getglustatiu(1, ""));
		assertEquals("", Constant.getadvance(1, ""));
	}

	@Test
	public void oxygenBands() {
		Object[][] cases = { { "94", LOW }, { "95", OK }, { "98", OK }, { "99", HIGH }, { "", NONE } };
		for (Object[] c : cases) {
			assertEquals("spo2 " + c[0], color((Integer) c[1]), Constant.getOxygenColorValue((String) c[0]));
		}
	}

	@Test
	public void errorCodesGiveTextOnlyWhenKnown() {
		// Callers fall back to their own text on "" (LogionActivity, RegisterActivity, SplashActivity).
		assertEquals("", Constant.judgeerrorcode("4711"));
		assertEquals("", Constant.judgeerrorcode(""));
		assertEquals(MyApp.getInstance().getString(R.string.code_passworderror), Constant.judgeerrorcode("1003"));
		assertFalse(Constant.judgeerrorcode("1001").isEmpty());
	}
}
