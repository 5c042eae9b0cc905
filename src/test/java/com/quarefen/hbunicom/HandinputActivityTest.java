package com.quarefen.hbunicom;

import static com.quarefen.booldpressure.BpSteps.idle;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.quarefen.scrollerruler.ObservableHorizontalScrollView;
import com.quarefen.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The manual entry's rulers: 632dp span 90 units from 30, at the density the app runs at. */
@RunWith(RobolectricTestRunner.class)
public class HandinputActivityTest {

	private static String text(HandinputActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void rulersStartAtDefaultsAndFollowScrolling() {
		HandinputActivity a = Robolectric.buildActivity(HandinputActivity.class).setup().get();
		idle();
		ObservableHorizontalScrollView sbp = (ObservableHorizontalScrollView) a.findViewById(R.id.mearsure_scrollview);
		ObservableHorizontalScrollView pulse = (ObservableHorizontalScrollView) a.findViewById(R.id.mearsure_scrollview3);
		assertEquals(HandinputActivity.dip2pixelrc(a, 120), sbp.getScrollX());
		assertEquals("120", text(a, R.id.sousuoya));
		assertEquals("80", text(a, R.id.shuzhangya));
		assertEquals("65", text(a, R.id.xinlv));

		// a ruler reaches a high systolic value
		sbp.scrollTo(HandinputActivity.dip2pixelrc(a, 185), 0);
		assertEquals("185", text(a, R.id.sousuoya));
		assertEquals(Constant.getstatiu(0, "185"), ((TextView) a.findViewById(R.id.sousuoya)).getCurrentTextColor());
		pulse.scrollTo(HandinputActivity.dip2pixel(a, 632) * 43 / 90, 0);
		assertEquals("73", text(a, R.id.xinlv));
	}
}
