/*
 * Tests the home tab of the logged-in menu: the ad pager built from the login reply, the tip cards
 * built from stored readings, the news list read from a web page, the article screen and two
 * shortcuts. Before each test a fresh account logs in and the menu's current tab activity is kept
 * as the home screen in a field the tests share. News expectations are taken from the same page
 * the app reads, fetched with read and searched with a regex for the first title or paragraph.
 * That way the assertions follow whatever the page holds. One test points the static
 * Constant.netresourse at a local HttpServer and restores it in finally so later tests read the
 * usual page.
 */
package com.quarefen.hbunicom;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.serializable.FamilyUserInformation;
import com.quarefen.util.Constant;
import com.quarefen.viewpager.MyImageView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The home tab (ads, health tips, news, shortcuts) and the news article screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityNewTest {
	/**
	 * Set by openHome before every test; phone is the account that readings are saved under, and
	 * home is the menu's current tab activity.
	 */
	private MenuActivity menu;
	private FirstActivityNew home;
	private String phone;

	@Before
	public void openHome() throws Exception {
		phone = newAccount();
		menu = startLoggedIn(phone);
		home = (FirstActivityNew) menu.getCurrentActivity();
	}

	/**
	 * Fetches a whole page into memory and decodes it as UTF-8; any I/O failure propagates and
	 * fails the test.
	 */
	static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void adsTipsAndNewsComeFromTheServer() throws Exception {
		// the ad pager shows the login reply's ads in order, their images fetched and cached
		ViewPager pager = (ViewPager) home.findViewById(R.id.vppic);
		FamilyUserInformation user = FamilyUserInformation.getInstance();
		// The pager and the indicator's first child both have one entry per ad held in
		// FamilyUserInformation.
		assertEquals(user.getADVTISEMENTsize(), pager.getAdapter().getCount());
		assertEquals(user.getADVTISEMENTsize(),
				((ViewGroup) ((ViewGroup) home.findViewById(R.id.page_indicator_other)).getChildAt(0)).getChildCount());
		String first = user.getADVTISEMENT(0).getImageurl();
		// The first page's fragment receives the first ad's image URL as element 0 of its
		// key_down_paths argument.
		assertEquals(first, ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getArguments()
				.getStringArray("key_down_paths")[0]);
		// The cached image's path is the image base path with the URL appended as it stands.
		waitFor(() -> new File(Constant.getimagebasepath() + first).exists());

		// no stored reading: no tip card
		LinearLayout cards = (LinearLayout) home.findViewById(R.id.additem);
		// Waiting for at least two returnjson log entries lets the home screen's replies arrive,
		// so the empty card list is not just a reply still pending.
		waitFor(() -> ShadowLog.getLogsForTag("returnjson").size() >= 2);
		assertEquals(0, cards.getChildCount());
		assertEquals(View.GONE, home.findViewById(R.id.lineone).getVisibility());

		// a blood pressure and a glucose reading: two cards with a line between, on the next resume
		long now = System.currentTimeMillis();
		saveRecord(Constant.ACTION_SAVEBLOODPRURS, phone, now, "sbp", "150", "dbp", "95", "pulse", "70");
		saveRecord(Constant.ACTION_SAVEGLU, phone, now, "blood_glucose", "5.2", "ismeal", "1");
		// Leaving tab 0 and coming back resumes the home screen. The log size is counted after the
		// switch so the wait is for two replies that are new.
		menu.getTabHost().setCurrentTab(1);
		menu.getTabHost().setCurrentTab(0);
		int reports = ShadowLog.getLogsForTag("returnjson").size();
		waitFor(() -> ShadowLog.getLogsForTag("returnjson").size() > reports + 1);
		// Three children: the blood pressure card at index 0, the dividing line at index 1 and the
		// glucose card at index 2.
		assertEquals(3, cards.getChildCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.lineone).getVisibility());
		assertEquals(home.getString(R.string.firsttipbp), text(cards.getChildAt(0), R.id.name));
		assertTrue(text(cards.getChildAt(0), R.id.advancetext).length() > 0);
		assertEquals(home.getString(R.string.firsttipsugr), text(cards.getChildAt(2), R.id.name));

		// the news list is read from the server's news page
		ListView news = (ListView) home.findViewById(R.id.new_list);
		waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() > 0);
		// The expected title is the first title attribute that ends a tag in the page source, and
		// it must match the first row's text.
		Matcher m = Pattern.compile("title=\"([^\"]*)\">").matcher(read(Constant.netresourse));
		assertTrue(m.find());
		assertEquals(m.group(1), text(row(news, 0), R.id.devicename));
	}

	@Test
	public void newsRowOpensTheArticleText() throws Exception {
		ListView news = (ListView) home.findViewById(R.id.new_list);
		waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() > 1);
		// Row 1 is clicked, which is why the wait above requires at least two rows.
		news.performItemClick(row(news, 1), 1, 1);
		Intent open = nextStarted();
		assertScreen(NewDetail.class, open);

		NewDetail detail = start(open);
		// The article title is the name extra passed with the intent.
		assertEquals(open.getStringExtra("name"), text(detail, R.id.title));
		TextView text = (TextView) detail.findViewById(R.id.instruction);
		waitFor(() -> text.getText().length() > 0);
		// The first paragraph of the article page must appear in the shown text, and no '<' may
		// remain, so markup is not shown as it stands.
		Matcher p = Pattern.compile("<p>([^<]*)</p>").matcher(read(open.getStringExtra("url")));
		assertTrue(p.find());
		assertTrue(text.getText().toString().contains(p.group(1)));
		assertTrue(!text.getText().toString().contains("<"));
	}

	/** A news site whose pages lack the markers that close the list and the article, one link without a title. */
	@Test
	public void newsPagesWithoutTheirEndMarkers() throws Exception {
		ListView first = (ListView) home.findViewById(R.id.new_list);
		waitFor(() -> first.getAdapter() != null);
		// Port 0 lets the system pick a free port, and root is built from the port actually bound.
		HttpServer site = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		String root = "http://localhost:" + site.getAddress().getPort() + "/";
		// The list page has two links, the second without a title attribute, and nothing after the
		// list closes it. The article page wraps one paragraph in a source line, a style block and
		// a script name.
		Map<String, String> pages = Map.of("/list.html",
				"<html><body><div class=\"index_news_c1a\"><span>最新知识</span></div>\n<ul><li><a href=\"" + root
						+ "a.html\" title=\"少盐\">少盐</a></li>\n<li><a href=\"" + root + "b.html\" class=\"x\">多动</a></li></ul>",
				"/a.html", "<div><small>来源:</small>互联网</div><style>p{}</style>\n<p>每天少于六克盐。</p><i>center2.js</i>");
		site.createContext("/", ex -> {
			byte[] page = pages.get(ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			// The length sent in the headers matches the bytes written, and closing the exchange
			// ends the response.
			ex.close();
		});
		site.start();
		String list = Constant.netresourse;
		// Constant.netresourse is static, so its saved value is put back in finally together with
		// stopping the server, even if an assertion fails.
		Constant.netresourse = root + "list.html";
		try {
			// A new login builds a home screen that reads the changed address. The first home
			// screen was waited on above, so its fetch of the usual page has already answered.
			ListView news = (ListView) startLoggedIn(phone).getCurrentActivity().findViewById(R.id.new_list);
			waitFor(() -> news.getAdapter() != null);
			// Both links are listed although one has no title attribute, and the titled one comes
			// first with its title as the row text.
			assertEquals(2, news.getAdapter().getCount());
			assertEquals("少盐", text(row(news, 0), R.id.devicename));
			news.performItemClick(row(news, 0), 0, 0);
			NewDetail detail = start(nextStarted());
			TextView text = (TextView) detail.findViewById(R.id.instruction);
			waitFor(() -> text.getText().length() > 0);
			// After trimming, only the paragraph's text remains; the source line, the style block
			// and the script name are left out.
			assertEquals("每天少于六克盐。", text.getText().toString().trim());
		} finally {
			Constant.netresourse = list;
			site.stop(0);
		}
	}

	/** The banner's page keeps its picture when the pager makes the page's view again. */
	@Test
	public void adPageMadeAgainShowsItsPicture() throws Exception {
		ViewPager pager = (ViewPager) home.findViewById(R.id.vppic);
		// instantiateItem returns the fragment for page 0, and its view gets a drawable once the
		// picture loads.
		Fragment ad = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
		waitFor(() -> picture(ad.getView()).getDrawable() != null);
		FragmentManager fm = home.getSupportFragmentManager();
		// Detaching and attaching the same fragment destroys its view and makes a new one, so the
		// picture has to be set on the new view.
		fm.beginTransaction().detach(ad).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(ad).commit();
		fm.executePendingTransactions();
		assertNotNull(picture(ad.getView()).getDrawable());
		// The picture's parent must have its click listener again as well.
		assertTrue(((View) picture(ad.getView()).getParent()).hasOnClickListeners());
	}

	/** The first picture in the view tree. */
	static ImageView picture(View v) {
		// Depth first: children are searched before the view itself, and only a MyImageView
		// counts. A leaf that is not one, or a group with no match, gives null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ImageView found = picture(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return v instanceof MyImageView ? (ImageView) v : null;
	}

	/** The shortcuts no other test follows (the ranking and the user center have their own tests). */
	@Test
	public void askDoctorAndPhoneShortcuts() throws Exception {
		home.findViewById(R.id.askdoctor).performClick();
		assertScreen(AskTheDoctor.class, nextStarted());
		home.findViewById(R.id.tell_phone).performClick();
		Intent call = nextStarted();
		// The phone shortcut starts ACTION_CALL with a tel: URI for Constant.phonenumber.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + Constant.phonenumber, call.getDataString());
	}
}
