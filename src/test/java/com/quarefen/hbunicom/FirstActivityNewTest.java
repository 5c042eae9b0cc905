package com.quarefen.hbunicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.Bracelet.RankingListActivity;
import com.quarefen.serializable.DeviceSeriableinformation;
import com.quarefen.serializable.FamilyUserInformation;
import com.quarefen.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The home tab (ads, health tips, news, shortcuts) and the news article screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityNewTest {
	private MenuActivity menu;
	private FirstActivityNew home;
	private String phone;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		DeviceSeriableinformation.getInstance().mDevice.clear();
		phone = TestSupport.newAccount("home01");
		menu = AccountSteps.startLoggedIn(phone, "home01");
		home = (FirstActivityNew) menu.getCurrentActivity();
		while (TestSupport.nextStarted() != null) {
			// drop the tab screens
		}
	}

	@After
	public void tearDown() {
		AccountSteps.close();
	}

	/** Waits for the next health report the home screen asks for on resume. */
	private void waitForHealthReport() {
		int before = ShadowLog.getLogsForTag("returnjson").size();
		TestSupport.waitFor(() -> ShadowLog.getLogsForTag("returnjson").size() > before + 1);
	}

	@Test
	public void adsTipsAndNewsComeFromTheServer() throws Exception {
		// the ad pager shows the login reply's ads in order, their images fetched and cached
		ViewPager pager = (ViewPager) home.findViewById(R.id.vppic);
		FamilyUserInformation user = FamilyUserInformation.getInstance();
		assertEquals(user.getADVTISEMENTsize(), pager.getAdapter().getCount());
		assertEquals(user.getADVTISEMENTsize(),
				((ViewGroup) ((ViewGroup) home.findViewById(R.id.page_indicator_other)).getChildAt(0)).getChildCount());
		String first = user.getADVTISEMENT(0).getImageurl();
		assertEquals(first, ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getArguments()
				.getStringArray("key_down_paths")[0]);
		TestSupport.waitFor(() -> new File(Constant.getimagebasepath() + first).exists());

		// no stored reading: no tip card
		LinearLayout cards = (LinearLayout) home.findViewById(R.id.additem);
		TestSupport.waitFor(() -> ShadowLog.getLogsForTag("returnjson").size() >= 2);
		assertEquals(0, cards.getChildCount());
		assertEquals(View.GONE, home.findViewById(R.id.lineone).getVisibility());

		// a blood pressure and a glucose reading: two cards with a line between, on the next resume
		String roleId = user.getUSERINFO(0).getId();
		String now = String.valueOf(System.currentTimeMillis());
		TestSupport.post(Constant.ACTION_SAVEBLOODPRURS, "userbh", phone, "roleId", roleId, "testTime", now,
				"sbp", "150", "dbp", "95", "pulse", "70");
		TestSupport.post(Constant.ACTION_SAVEGLU, "userbh", phone, "roleId", roleId, "testTime", now,
				"blood_glucose", "5.2", "ismeal", "1");
		menu.getTabHost().setCurrentTab(1);
		menu.getTabHost().setCurrentTab(0);
		waitForHealthReport();
		assertEquals(3, cards.getChildCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.lineone).getVisibility());
		assertEquals(home.getString(R.string.firsttipbp),
				((TextView) cards.getChildAt(0).findViewById(R.id.name)).getText().toString());
		assertTrue(((TextView) cards.getChildAt(0).findViewById(R.id.advancetext)).getText().length() > 0);
		assertEquals(home.getString(R.string.firsttipsugr),
				((TextView) cards.getChildAt(2).findViewById(R.id.name)).getText().toString());

		// the news list is read from the server's news page
		ListView news = (ListView) home.findViewById(R.id.new_list);
		TestSupport.waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() > 0);
		String page = read(Constant.netresourse);
		Matcher m = Pattern.compile("title=\"([^\"]*)\">").matcher(page);
		assertTrue(m.find());
		View row = news.getAdapter().getView(0, null, news);
		assertEquals(m.group(1), ((TextView) row.findViewById(R.id.devicename)).getText().toString());
	}

	@Test
	public void newsRowOpensTheArticleText() throws Exception {
		ListView news = (ListView) home.findViewById(R.id.new_list);
		TestSupport.waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() > 1);
		news.performItemClick(news.getAdapter().getView(1, null, news), 1, 1);
		Intent open = TestSupport.nextStarted();
		assertEquals(NewDetail.class.getName(), open.getComponent().getClassName());

		NewDetail detail = TestSupport.start(open);
		assertEquals(open.getStringExtra("name"),
				((TextView) detail.findViewById(R.id.title)).getText().toString());
		TextView text = (TextView) detail.findViewById(R.id.instruction);
		TestSupport.waitFor(() -> text.getText().length() > 0);
		Matcher p = Pattern.compile("<p>([^<]*)</p>").matcher(read(open.getStringExtra("url")));
		assertTrue(p.find());
		assertTrue(text.getText().toString().contains(p.group(1)));
		assertTrue(!text.getText().toString().contains("<"));
	}

	@Test
	public void tilesOpenTheirScreens() throws Exception {
		home.findViewById(R.id.friends_ranking).performClick();
		assertEquals(RankingListActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
		home.findViewById(R.id.askdoctor).performClick();
		assertEquals(AskTheDoctor.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
		home.findViewById(R.id.tell_phone).performClick();
		Intent call = TestSupport.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + Constant.phonenumber, call.getDataString());
		home.findViewById(R.id.imageview_usercenter).performClick();
		assertEquals(ActivityUserCenter.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
	}

	static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
