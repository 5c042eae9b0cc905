package com.quarefen.hbunicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The information tab's hub, read from the list file in assets/date. */
@RunWith(RobolectricTestRunner.class)
public class SelfDiagnosisTest {

	/** Logs a fresh account in through the app's start and shows the information tab. */
	static SelfDiagnosis openHub() throws Exception {
		TestSupport.server();
		String phone = TestSupport.newAccount("info123");
		MenuActivity menu = TestSupport.startLoggedIn(phone, "info123");
		menu.getTabHost().setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		while (TestSupport.nextStarted() != null) {
			// drop what the other tabs started
		}
		return (SelfDiagnosis) menu.getCurrentActivity();
	}

	/** Taps a row of the hub; returns the intent it started, or null. */
	static Intent tapRow(SelfDiagnosis hub, int row) {
		ListView list = (ListView) hub.findViewById(R.id.mlistview);
		list.performItemClick(list.getChildAt(row), row, row);
		shadowOf(Looper.getMainLooper()).idle();
		return TestSupport.nextStarted();
	}

	/** From the app's start: the information tab opens the tool in the given hub row. */
	static <T extends Activity> T openTool(int row) throws Exception {
		return TestSupport.start(tapRow(openHub(), row));
	}

	static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text))
				.getText().toString();
	}

	@Test
	public void hubListsTheToolsAndOpensEach() throws Exception {
		SelfDiagnosis hub = openHub();
		ListView list = (ListView) hub.findViewById(R.id.mlistview);
		assertEquals(5, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("人体自诊", ((TextView) row.findViewById(R.id.tvname)).getText().toString());
		assertEquals("点选身体部位，查看相关疾病",
				((TextView) row.findViewById(R.id.instruction)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.ivIco)).getDrawable());

		String[] screens = { BodySelectActivity.class.getName(), DiseasedatabaseActivity.class.getName(),
				HealthAbstartActivity.class.getName(), AskTheDoctor.class.getName() };
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i], tapRow(hub, i).getComponent().getClassName());
		}
		// the entry not yet usable only says so
		assertNull(tapRow(hub, 4));
		assertEquals(hub.getString(R.string.pleasewaitopen), toastText());
	}
}
