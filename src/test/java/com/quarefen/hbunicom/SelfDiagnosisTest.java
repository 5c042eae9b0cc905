package com.quarefen.hbunicom;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The information tab's hub, read from the list file in assets/date. */
@RunWith(RobolectricTestRunner.class)
public class SelfDiagnosisTest {

	/** Logs the account in through the app's start and shows the information tab. */
	static SelfDiagnosis openHub(String phone) throws Exception {
		return openTab(startLoggedIn(phone), 3);
	}

	/** Taps a row of the hub; returns the intent it started, or null. */
	static Intent tapRow(SelfDiagnosis hub, int row) {
		ListView list = (ListView) hub.findViewById(R.id.mlistview);
		list.performItemClick(list.getChildAt(row), row, row);
		idle();
		return nextStarted();
	}

	/** From the app's start: the information tab opens the tool in the given hub row. */
	static <T extends Activity> T openTool(String phone, int row) throws Exception {
		return start(tapRow(openHub(phone), row));
	}

	/** The same for a fresh account. */
	static <T extends Activity> T openTool(int row) throws Exception {
		return openTool(newAccount(), row);
	}

	/** From here on the app's requests all get that reply, as from a server that sends it. */
	static void serverAnswers(String reply) {
		MyApp.mRequestQueue.stop();
		MyApp.mRequestQueue = new RequestQueue(new NoCache(),
				request -> new NetworkResponse(reply.getBytes(StandardCharsets.UTF_8)));
		MyApp.mRequestQueue.start();
	}

	@Test
	public void hubListsTheToolsAndOpensEach() throws Exception {
		SelfDiagnosis hub = openHub(newAccount());
		ListView list = (ListView) hub.findViewById(R.id.mlistview);
		assertEquals(5, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("人体自诊", text(first, R.id.tvname));
		assertEquals("点选身体部位，查看相关疾病", text(first, R.id.instruction));
		assertNotNull(((ImageView) first.findViewById(R.id.ivIco)).getDrawable());

		Class<?>[] screens = { BodySelectActivity.class, DiseasedatabaseActivity.class, HealthAbstartActivity.class,
				AskTheDoctor.class };
		for (int i = 0; i < screens.length; i++) {
			assertScreen(screens[i], tapRow(hub, i));
		}
		// the entry not yet usable only says so
		assertNull(tapRow(hub, 4));
		assertEquals(hub.getString(R.string.pleasewaitopen), toast());
	}
}
