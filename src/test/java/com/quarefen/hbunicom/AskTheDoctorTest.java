package com.quarefen.hbunicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.serializable.DoctorSeriable;
import com.quarefen.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Doctor advice: the stand-in's advice for the user, loaded on opening and on a pull down. */
@RunWith(RobolectricTestRunner.class)
public class AskTheDoctorTest {

	@Test
	public void listsAdviceAndPullRefreshes() throws Exception {
		AskTheDoctor doctor = SelfDiagnosisTest.openTool(3);
		ListView list = (ListView) doctor.findViewById(R.id.listview_doctor);
		TestSupport.waitFor(() -> DoctorSeriable.getInstance().getdoctoradvicessize() > 0);
		DoctorSeriable.DoctorAdvance first = DoctorSeriable.getInstance().getDoctorAdvancePoi(0);
		// row 0 of the list is the pull header
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(first.getDoctorname(), ((TextView) row.findViewById(R.id.doctor_name)).getText().toString());
		assertEquals(first.getAdvice(), ((TextView) row.findViewById(R.id.advance_context)).getText().toString());
		assertEquals(TimeUtil.gettimedoctorgive(Long.parseLong(first.getDatetime())),
				((TextView) row.findViewById(R.id.data)).getText().toString());
		assertTrue(first.getAdvice().length() > 0);

		// a pull down past the mark reloads the list
		java.util.ArrayList<DoctorSeriable.DoctorAdvance> shown = DoctorSeriable.getInstance().doctoradvices;
		int size = shown.size();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 120, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 250, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 250, 0));
		assertEquals(doctor.getString(R.string.pull_refreshing), ((TextView) ((android.view.ViewGroup)
				list.getChildAt(0)).getChildAt(0)).getText().toString());
		TestSupport.waitFor(() -> DoctorSeriable.getInstance().doctoradvices != shown);
		assertEquals(size, DoctorSeriable.getInstance().getdoctoradvicessize());
	}
}
