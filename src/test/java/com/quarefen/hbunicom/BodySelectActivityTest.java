package com.quarefen.hbunicom;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The body map: the hidden map image's grey level under the finger decides the part. The map
 * art is 150x360 px: head at (75,20), neck (75,65), chest or back (75,120), arm (20,120), front
 * genitals (75,185) male / (75,171) female, back buttocks (75,185), leg (60,300); (5,5) is off
 * the body. Real pixels need the native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BodySelectActivityTest {

	/** A finger down and up at (x,y) on the figure; returns the screen it opened, or null. */
	static Intent tap(BodySelectActivity body, int x, int y) {
		View figure = body.findViewById(R.id.avatar_imageview_body);
		long t = SystemClock.uptimeMillis();
		figure.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		figure.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		return nextStarted();
	}

	static String part(Intent i) {
		return i.getStringExtra("sex") + "/" + i.getStringExtra("slide") + "/" + i.getStringExtra("place");
	}

	@Test
	public void tappedPartShowsItsDiseases() throws Exception {
		BodySelectActivity body = SelfDiagnosisTest.openTool(0);
		Intent open = tap(body, 75, 120);
		assertEquals("male/front/胸部", part(open));
		View highlight = body.findViewById(R.id.avatar_iv_bodypart);
		assertEquals(View.VISIBLE, highlight.getVisibility());
		assertEquals(75, highlight.getPaddingTop()); // male_front_chest's offset

		ShowDiseaseDetailActivity diseases = start(open);
		ListView list = (ListView) diseases.findViewById(R.id.mlistview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("冠心病", text(row(list, 0), R.id.tvname));

		list.performItemClick(null, 0, 0);
		Intent detail = nextStarted();
		assertScreen(ShowDiseaseDetailContentActivity.class, detail);
		assertEquals("冠心病", detail.getStringExtra("title"));
	}

	@Test
	public void greyLevelsPickThePartBySexAndSide() throws Exception {
		BodySelectActivity body = SelfDiagnosisTest.openTool(0);
		View highlight = body.findViewById(R.id.avatar_iv_bodypart);
		// outside the body: nothing
		assertNull(tap(body, 5, 5));
		assertEquals(View.GONE, highlight.getVisibility());
		// the neck has no page of its own
		assertNull(tap(body, 75, 65));
		assertEquals(body.getString(R.string.nullpath), toast());
		assertEquals("male/front/男性生殖", part(tap(body, 75, 185)));
		assertEquals("male/front/手臂", part(tap(body, 20, 120)));

		body.findViewById(R.id.nv).performClick();
		assertTrue(body.findViewById(R.id.nv).isSelected());
		assertEquals("female/front/女性生殖", part(tap(body, 75, 171)));

		body.findViewById(R.id.avatar_tv_change_side).performClick();
		assertEquals("female/back/背部", part(tap(body, 75, 120)));
		assertEquals(78, highlight.getPaddingTop()); // female_back_back
		assertEquals(3, highlight.getPaddingRight());
		assertEquals("female/back/臀部", part(tap(body, 75, 185)));
		// arms, legs and head seen from the back are still asked for as front
		assertEquals("female/front/手臂", part(tap(body, 20, 120)));
		assertEquals("female/front/腿部", part(tap(body, 60, 300)));
		assertEquals("female/front/头部", part(tap(body, 75, 20)));
	}

	@Test
	public void aReplyWithoutADiseaseArrayListsNone() throws Exception {
		Intent open = tap(SelfDiagnosisTest.openTool(0), 75, 120);
		for (String reply : new String[] { "{\"ret_code\":\"9999\"}", "{\"obj\":null}", "{\"obj\":{}}" }) {
			SelfDiagnosisTest.serverAnswers(reply);
			ShowDiseaseDetailActivity diseases = start(open);
			waitFor(() -> !latestDialog().isShowing());
			assertEquals(reply, 0, ((ListView) diseases.findViewById(R.id.mlistview)).getAdapter().getCount());
		}
	}
}
