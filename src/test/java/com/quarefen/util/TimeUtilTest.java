/*
 * Checks that a moment's list time text parses back to the same milliseconds through both parsers,
 * unpadded text included.
 */
package com.quarefen.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

	@Test
	public void listTimeTextAndPostedTimeRoundTrip() throws Exception {
		Calendar c = Calendar.getInstance();
		c.set(2024, Calendar.MARCH, 5, 9, 7, 30);
		// The text keeps whole seconds only, so leftover milliseconds would break the equality.
		c.set(Calendar.MILLISECOND, 0);
		long ms = c.getTimeInMillis();
		String text = TimeUtil.gettimetake(ms);
		assertEquals("2024-03-05 09:07:30", text);
		assertEquals(ms, TimeUtil.getsettime(text));
		assertEquals(ms, TimeUtil.gettimeforpost(text));
		// The glucose meter's date is built unpadded ("y-M-d H:m:ss").
		assertEquals(ms, TimeUtil.getsettime("2024-3-5 9:7:30"));
	}
}
