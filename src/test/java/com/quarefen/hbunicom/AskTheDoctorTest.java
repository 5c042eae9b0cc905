/*
 * Registers the account that the server's sample advice is addressed to, opens the doctor tool at
 * hub row 3, and compares the list rows with the DoctorSeriable singleton. A pull-down is
 * simulated with raw touch events. The reload is detected by the singleton's list being replaced
 * with a new object. Two more tests cover an account with no advice and a reply whose data is an
 * empty string.
 */
package com.quarefen.hbunicom;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quarefen.serializable.DoctorSeriable;
import com.quarefen.util.Constant;
import com.quarefen.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Doctor advice: the advice for the user, loaded on opening and on a pull down. */
@RunWith(RobolectricTestRunner.class)
public class AskTheDoctorTest {
	/** The account data.json's advice of 王建华 and 李敏 is for. */
	private static final String ADVISED = "13900000001";

	@Test
	public void listsAdviceAndPullRefreshes() throws Exception {
		// Registration comes first so openTool can log in as this account with the shared
		// PASSWORD.
		post(Constant.ACTION_REGISTER, "username", ADVISED, "passwd", Constant.encryptSha256(PASSWORD));
		AskTheDoctor doctor = SelfDiagnosisTest.openTool(ADVISED, 3);
		ListView list = (ListView) doctor.findViewById(R.id.listview_doctor);
		waitFor(() -> DoctorSeriable.getInstance().getdoctoradvicessize() > 0);
		// Two advice entries exist for this account; the first one drives the row checks below.
		assertEquals(2, DoctorSeriable.getInstance().getdoctoradvicessize());
		DoctorSeriable.DoctorAdvance first = DoctorSeriable.getInstance().getDoctorAdvancePoi(0);
		assertEquals("李敏", first.getDoctorname());
		// row 0 of the list is the pull header
		View row = row(list, 1);
		assertEquals(first.getDoctorname(), text(row, R.id.doctor_name));
		assertEquals(first.getAdvice(), text(row, R.id.advance_context));
		// The date cell shows the entry's datetime, parsed as milliseconds and formatted.
		assertEquals(TimeUtil.gettimedoctorgive(Long.parseLong(first.getDatetime())), text(row, R.id.data));
		assertTrue(first.getAdvice().length() > 0);

		// a pull down past the mark reloads the list
		java.util.ArrayList<DoctorSeriable.DoctorAdvance> shown = DoctorSeriable.getInstance().doctoradvices;
		int size = shown.size();
		long t = SystemClock.uptimeMillis();
		// Down at y 10, moves to 120 and 250, then up at 250: a 240px downward drag from the
		// list's top.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 120, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 250, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 250, 0));
		// The pull header is the first child of the list's first child.
		View header = ((ViewGroup) list.getChildAt(0)).getChildAt(0);
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals(doctor.getString(R.string.pull_refreshing), text(header));
		waitFor(() -> DoctorSeriable.getInstance().doctoradvices != shown);
		// The server's data is unchanged, so the reloaded count matches.
		assertEquals(size, DoctorSeriable.getInstance().getdoctoradvicessize());
	}

	@Test
	public void anAccountWithNoAdviceGetsNone() throws Exception {
		// As above, the reply is detected by the list object being replaced rather than by its
		// size.
		java.util.ArrayList<DoctorSeriable.DoctorAdvance> before = DoctorSeriable.getInstance().doctoradvices;
		SelfDiagnosisTest.openTool(3);
		waitFor(() -> DoctorSeriable.getInstance().doctoradvices != before);
		assertEquals(0, DoctorSeriable.getInstance().getdoctoradvicessize());
	}

	@Test
	public void aReplyWithoutAListShowsNone() throws Exception {
		// The intent is taken before the screen starts, so the canned reply can be set before the
		// request goes out.
		Intent open = SelfDiagnosisTest.tapRow(SelfDiagnosisTest.openHub(newAccount()), 3);
		// The data field is an empty string instead of an array.
		SelfDiagnosisTest.serverAnswers("{\"ret_code\":\"0000\",\"ret_msg\":\"\",\"data\":\"\"}");
		AskTheDoctor doctor = start(open);
		ListView list = (ListView) doctor.findViewById(R.id.listview_doctor);
		View header = ((ViewGroup) row(list, 0)).getChildAt(0);
		// The header is hidden once loading ends.
		waitFor(() -> header.getVisibility() == View.GONE);
		assertEquals(0, DoctorSeriable.getInstance().getdoctoradvicessize());
	}
}
