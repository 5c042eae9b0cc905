/*
 * Tests the blood-pressure screen's history and trend pages over readings already saved on the
 * server. Readings are seeded through reading. The tab helper opens BloodpressureActivity for the
 * account and moves the pager to the requested page. History rows are counted in the
 * HistoryBooldPressureSeriable singleton, which the page fills, while the charts are read straight
 * from their LineChartView data.
 */
package com.quarefen.booldpressure;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.db.chart.model.ChartSet;
import com.db.chart.view.LineChartView;
import com.quarefen.hbunicom.R;
import com.quarefen.hbunicom.TestSupport;
import com.quarefen.serializable.HistoryBooldPressureSeriable;
import com.quarefen.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The history and trend tabs of the blood-pressure screen, over readings already on the server. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureHistoryTest {
	/**
	 * Milliseconds in a day, as a long so that 100 × DAY does not overflow int.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	private static void reading(String phone, long time, int sbp, int dbp, int pulse) throws Exception {
		// The numbers go to the server as strings, and every reading is marked with the Bluetooth
		// source.
		saveRecord("savebloodpressures", phone, time, "sbp", "" + sbp, "dbp", "" + dbp, "pulse", "" + pulse,
				"source", "blue");
	}

	private static int rows() {
		// Rows are counted in the data singleton rather than the ListView, so the footer row is
		// never counted.
		return HistoryBooldPressureSeriable.getInstance().getmHistoryBooldPressureDatassize();
	}

	/** The blood-pressure screen on that tab. */
	private static View tab(String phone, int position) throws Exception {
		BloodpressureActivity bp = TestSupport.<BloodpressureActivity>openDevice(phone, "血压计").get();
		((ViewPager) bp.findViewById(R.id.viewPager)).setCurrentItem(position);
		// page returns the fragment at the given position; its view is the tab's root.
		return page(bp, position).getView();
	}

	@Test
	public void historyPagesColoursAndDeletes() throws Exception {
		String phone = newAccount();
		long now = System.currentTimeMillis();
		for (int i = 0; i < 12; i++) {
			// Record i is 12−i hours old with systolic 110 + 5i. The oldest, i=0, is 110; the
			// newest, i=11, is 110 + 55 = 165.
			reading(phone, now - (12 - i) * 3600000L, 110 + i * 5, 75, 70);
		}
		ListView list = (ListView) tab(phone, 1).findViewById(R.id.data_list);
		// The first page holds ten of the twelve readings.
		waitFor(() -> rows() == 10);
		settle();

		// newest first, coloured by its band
		View first = row(list, 0);
		TextView sbp = (TextView) first.findViewById(R.id.data);
		// The first row is the newest reading, 165.
		assertEquals("165", text(sbp));
		// The expected colour comes from Constant.getstatiu for index 0 and the same value.
		assertEquals(Constant.getstatiu(0, "165"), sbp.getCurrentTextColor());
		// The "blue" source is shown as the bloodthdevice string.
		assertEquals(list.getContext().getString(R.string.bloodthdevice), text(first, R.id.source));

		// without a network the next page fails; the footer then asks for that page again
		network(false);
		tapFooter(list);
		settle();
		assertEquals(10, rows());
		network(true);

		// the list's footer loads the second (last) page, then nothing more
		tapFooter(list);
		waitFor(() -> rows() == 12);
		// After the second page, index 11 is the oldest reading, systolic 110.
		assertEquals("110", HistoryBooldPressureSeriable.getInstance().getHistoryBooldPressureData(11)
				.getSystolic_pressurce());
		// A third footer tap finds no further page, and the count stays at 12.
		tapFooter(list);
		settle();
		assertEquals(12, rows());

		// A long press at position 0 targets the newest reading, 165, so the new first row is 160.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		latestDialog().findViewById(R.id.dialog_positive_button).performClick();
		waitFor(() -> rows() == 11);
		assertEquals("160", HistoryBooldPressureSeriable.getInstance().getHistoryBooldPressureData(0)
				.getSystolic_pressurce());
		assertEquals(11, records("querybloodpressures", "bloodpressures", phone).length());
	}

	@Test
	public void trendChartsWeekMonthQuarter() throws Exception {
		String phone = newAccount();
		long now = System.currentTimeMillis();
		// The readings sit 100, 40 and 10 days back and twice yesterday, one minute apart, with
		// systolic, diastolic and pulse all different.
		reading(phone, now - 100 * DAY, 150, 95, 90);
		reading(phone, now - 40 * DAY, 140, 90, 85);
		reading(phone, now - 10 * DAY, 130, 85, 80);
		reading(phone, now - DAY - 60000, 121, 81, 71);
		reading(phone, now - DAY, 122, 82, 72);
		View page = tab(phone, 2);
		LineChartView pressure = (LineChartView) page.findViewById(R.id.linechart);
		LineChartView pulse = (LineChartView) page.findViewById(R.id.linechartxinlv);
		// The pressure chart carries two sets, systolic and diastolic.
		waitFor(() -> pressure.getData().size() == 2);

		// last week: the two readings of yesterday, oldest first
		assertEquals(2, pressure.getData().get(0).size());
		// The week holds only yesterday's two readings, oldest first: systolic 121, then diastolic
		// 82 at index 1 of set 1, and pulse 72 in the pulse chart.
		assertEquals(121f, pressure.getData().get(0).getValue(0), 0);
		assertEquals(82f, pressure.getData().get(1).getValue(1), 0);
		assertEquals(72f, pulse.getData().get(0).getValue(1), 0);

		page.findViewById(R.id.add_yiyue).performClick();
		idle();
		// The month adds the 10-day reading, giving 3 points.
		assertEquals(3, pressure.getData().get(0).size());
		page.findViewById(R.id.add_yigejidu).performClick();
		idle();
		ArrayList<ChartSet> sets = pressure.getData();
		// The quarter adds the 40-day reading but not the 100-day one, giving 4 points, with 140
		// first.
		assertEquals(4, sets.get(0).size());
		assertEquals(140f, sets.get(0).getValue(0), 0);
		assertEquals(4, pulse.getData().get(0).size());
		frame((Activity) page.getContext());

		// yesterday's readings deleted: back on the tab, the week charts are empty
		page.findViewById(R.id.add_yizhou).performClick();
		frame((Activity) page.getContext());
		for (int i = 0; i < 2; i++) {
			// The server is queried again before each deletion, so index 0 is taken each time to
			// be the newest remaining reading: both of yesterday's.
			post("deletebooldpressure", "id", records("querybloodpressures", "bloodpressures", phone).getJSONObject(0).get("id"));
		}
		((ViewPager) page.getParent()).setCurrentItem(1);
		((ViewPager) page.getParent()).setCurrentItem(2);
		// Both charts must empty once the tab reloads.
		waitFor(() -> pressure.getData().isEmpty() && pulse.getData().isEmpty());
	}
}
