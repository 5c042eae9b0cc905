/*
 * Seeds the shared blood-pressure history singleton with two parsed records, hosts
 * CharViewActivity inside a Host activity, and reads the chart's private lines and horizontal
 * labels by reflection. It then turns one data coordinate into screen pixels with the chart's
 * margins and dispatches a down/up tap there. Finally it checks that only the tapped systolic
 * point is enlarged and labelled. The history is filled before the tab is hosted, and the chart
 * checked right after hosting already holds both records.
 */
package com.quarefen.charview;

import static com.quarefen.hbunicom.TestSupport.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.quarefen.booldpressure.CharViewActivity;
import com.quarefen.hbunicom.R;
import com.quarefen.serializable.HistoryBooldPressureSeriable;
import com.quarefen.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** CharViewActivity with its marked-points chart, hosted by a FragmentActivity (nothing in the app hosts it). */
@RunWith(RobolectricTestRunner.class)
public class MarkedPointsChartFragmentTest {

	/** A host as the fragment requires: it takes the drawer calls. */
	public static class Host extends FragmentActivity implements MarkedPointsChartFragment.OnFragmentInteractionListener {
		/**
		 * Both drawer callbacks do nothing; the host only has to implement the listener interface
		 * the fragment requires.
		 */
		public void openDrawer() {
		}

		public void closeDrawer() {
		}
	}

	/**
	 * Builds one record in the server's reply shape, with every value quoted as a string; for
	 * example, record(1, 140, 90, 70, t0) gives systolic "140", diastolic "90", pulse "70" and
	 * save_time t0.
	 */
	private static String record(int id, int sbp, int dbp, int pulse, long time) {
		return "{\"id\":\"" + id + "\",\"userid\":\"1\",\"userbh\":\"1\",\"systolic_pressure\":\"" + sbp
				+ "\",\"diastolic_pressure\":\"" + dbp + "\",\"pulse\":\"" + pulse + "\",\"agv_pressure\":\"0\","
				+ "\"source\":\"blue\",\"state\":\"\",\"save_time\":\"" + time + "\"}";
	}

	@Test
	public void chartsTheHistoryAndMarksATappedPoint() throws Exception {
		// Fixed base time; the second record is saved 86400000 ms later, which is one day.
		long t0 = 1709600000000L;
		HistoryBooldPressureSeriable history = HistoryBooldPressureSeriable.getInstance();
		// The singleton outlives a single test, so it is emptied first; leftover records would
		// change the point counts asserted below.
		history.clearbloodpressuresData();
		// Gson parses a whole reply wrapper, and only its bloodpressures list is copied into the
		// singleton.
		history.bloodpressures.addAll(new Gson().fromJson("{\"total_record\":\"1\",\"bloodpressures\":["
				+ record(1, 140, 90, 70, t0) + "," + record(2, 120, 80, 60, t0 + 86400000L) + "]}",
				HistoryBooldPressureSeriable.class).bloodpressures);

		CharViewActivity tab = new CharViewActivity();
		// a pager may tell the tab it is shown before it is attached
		tab.setUserVisibleHint(true);
		// Attaches the tab to a fresh Host activity; the visible hint was set before this attach.
		Host host = host(Host.class, tab);
		LineChartView chart = (LineChartView) host.findViewById(R.id.chart);
		List<Line> lines = ReflectionHelpers.getField(chart, "lines");
		assertEquals(3, lines.size());
		assertEquals(2, lines.get(0).getPoints().size());
		assertEquals(90, lines.get(1).getPoints().get(0).getY());
		assertEquals(20, lines.get(2).getPoints().get(1).getX());
		SparseArray<String> labels = ReflectionHelpers.getField(chart, "horValuesText");
		// The label at x 10 is characters 5 to 9 of the first record's formatted time, with dashes
		// turned into dots.
		assertEquals(TimeUtil.gettimetake(t0).substring(5, 10).replace('-', '.'), labels.get(10));

		// tap the first systolic point: x 10 of 0..100, y 140 of 0..200 inside the 35dp margins
		float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, host.getResources().getDisplayMetrics());
		// The plot area starts 35dp from the left and top and ends 8dp above the bottom; no right
		// margin is subtracted.
		float left = 35 * dp, top = 35 * dp, bottom = chart.getHeight() - 8 * dp;
		// Maps 10 on a 0..100 axis across the plot width; with a 1000px view and 1px per dp this
		// gives 35 + 10 * 965 / 100 = 131.5.
		float x = left + 10 * (chart.getWidth() - left) / 100f;
		// Screen y grows downward, so the value is taken up from the bottom; with a 400px view,
		// 392 - 140 * 357 / 200 = 142.1.
		float y = bottom - 140 * (bottom - top) / 200f;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same spot 50 ms apart make one tap.
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		LinePoint tapped = lines.get(0).getPoints().get(0);
		assertTrue(tapped.isTextVisible());
		assertEquals(10, tapped.getRadius());
		assertEquals(host.getString(R.string.measuring_Systolic) + "140", tapped.getText());
		assertEquals(TimeUtil.gettimetake(t0).substring(11), tapped.getText0());
		// The second systolic point and the diastolic point at the same x stay unlabelled, so a
		// tap marks exactly one point.
		assertFalse(lines.get(0).getPoints().get(1).isTextVisible());
		assertFalse(lines.get(1).getPoints().get(0).isTextVisible());
	}
}
