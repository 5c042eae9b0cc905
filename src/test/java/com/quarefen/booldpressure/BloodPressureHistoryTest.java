package com.quarefen.booldpressure;

import static com.quarefen.booldpressure.BpSteps.idle;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.db.chart.model.ChartSet;
import com.db.chart.view.LineChartView;
import com.quarefen.hbunicom.R;
import com.quarefen.hbunicom.TestSupport;
import com.quarefen.hbunicom.ThirdActivity;
import com.quarefen.serializable.HistoryBooldPressureSeriable;
import com.quarefen.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The history and trend tabs of the blood-pressure screen, over readings already on the server. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureHistoryTest {
	private static final long DAY = 24 * 3600 * 1000L;

	private static void reading(long time, int sbp, int dbp, int pulse) throws Exception {
		assertEquals("0000", TestSupport.post("savebloodpressures", "roleId", BpSteps.roleId(),
				"userbh", BpSteps.phone, "sbp", "" + sbp, "dbp", "" + dbp, "pulse", "" + pulse,
				"state", "", "testTime", "" + time, "source", "blue").getString("ret_code"));
	}

	/** The tappable text of the list's footer. */
	private static View bottom(ListView list) {
		return ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
	}

	private static int rows() {
		return HistoryBooldPressureSeriable.getInstance().getmHistoryBooldPressureDatassize();
	}

	@Before
	public void noteRequests() {
		BpSteps.noteRequests();
	}

	@After
	public void finishRequests() {
		BpSteps.finishRequests();
	}

	@Test
	public void historyPagesColoursAndDeletes() throws Exception {
		ThirdActivity third = BpSteps.measureTab("血压计");
		long now = System.currentTimeMillis();
		for (int i = 0; i < 12; i++) {
			reading(now - (12 - i) * 3600000L, 110 + i * 5, 75, 70);
		}
		BloodpressureActivity bp = BpSteps.open(third).get();
		((ViewPager) bp.findViewById(R.id.viewPager)).setCurrentItem(1);
		View page = BpSteps.page(bp, 1).getView();
		final ListView list = (ListView) page.findViewById(R.id.data_list);
		TestSupport.waitFor(() -> rows() == 10);
		BpSteps.settle();

		// newest first, coloured by its band
		View first = list.getAdapter().getView(0, null, list);
		TextView sbp = (TextView) first.findViewById(R.id.data);
		assertEquals("165", sbp.getText().toString());
		assertEquals(Constant.getstatiu(0, "165"), sbp.getCurrentTextColor());
		assertEquals(getString(R.string.bloodthdevice),
				((TextView) first.findViewById(R.id.source)).getText().toString());

		// the list's footer loads the second (last) page, then nothing more
		bottom(list).performClick();
		TestSupport.waitFor(() -> rows() == 12);
		assertEquals("110", HistoryBooldPressureSeriable.getInstance().getHistoryBooldPressureData(11)
				.getSystolic_pressurce());
		bottom(list).performClick();
		BpSteps.settle();
		assertEquals(12, rows());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		BpSteps.latestDialog().findViewById(R.id.dialog_positive_button).performClick();
		TestSupport.waitFor(() -> rows() == 11);
		assertEquals("160", HistoryBooldPressureSeriable.getInstance().getHistoryBooldPressureData(0)
				.getSystolic_pressurce());
		assertEquals(11, BpSteps.serverRecords().length());
	}

	@Test
	public void trendChartsWeekMonthQuarter() throws Exception {
		ThirdActivity third = BpSteps.measureTab("血压计");
		long now = System.currentTimeMillis();
		reading(now - 100 * DAY, 150, 95, 90);
		reading(now - 40 * DAY, 140, 90, 85);
		reading(now - 10 * DAY, 130, 85, 80);
		reading(now - DAY - 60000, 121, 81, 71);
		reading(now - DAY, 122, 82, 72);
		BloodpressureActivity bp = BpSteps.open(third).get();
		((ViewPager) bp.findViewById(R.id.viewPager)).setCurrentItem(2);
		View page = BpSteps.page(bp, 2).getView();
		LineChartView pressure = (LineChartView) page.findViewById(R.id.linechart);
		LineChartView pulse = (LineChartView) page.findViewById(R.id.linechartxinlv);
		TestSupport.waitFor(() -> pressure.getData().size() == 2);

		// last week: the two readings of yesterday, oldest first
		assertEquals(2, pressure.getData().get(0).size());
		assertEquals(121f, pressure.getData().get(0).getValue(0), 0);
		assertEquals(82f, pressure.getData().get(1).getValue(1), 0);
		assertEquals(72f, pulse.getData().get(0).getValue(1), 0);

		page.findViewById(R.id.add_yiyue).performClick();
		idle();
		assertEquals(3, pressure.getData().get(0).size());
		page.findViewById(R.id.add_yigejidu).performClick();
		idle();
		ArrayList<ChartSet> sets = pressure.getData();
		assertEquals(4, sets.get(0).size());
		assertEquals(140f, sets.get(0).getValue(0), 0);
		assertEquals(4, pulse.getData().get(0).size());
	}

	private static String getString(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}
}
