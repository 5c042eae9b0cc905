package com.quarefen.hbunicom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarefen.serializable.DeviceSeriableinformation;
import com.quarefen.util.Constant;
import com.quarefen.util.SharedPreferenceutil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import standin.HealthServer;

/**
 * Steps the tests share: the server stand-in and fresh accounts on it, the app's start, screens
 * started (and ended by TestApp after each test), waiting for replies that arrive from other
 * threads (Volley, AsyncTask), and reading what the screens show.
 */
public final class TestSupport {
	public static final String PASSWORD = "123456";
	/** A 1x1 PNG in base64, as the app uploads a head picture. */
	public static final String PNG =
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mP4z8AAAAMBAQD3A0FDAAAAAElFTkSuQmCC";
	private static final AtomicLong NEXT = new AtomicLong(System.nanoTime() % 10000000L);
	/** Screens started through here, in order; endScreens ends them. */
	private static final List<ActivityController<?>> STARTED = new ArrayList<>();
	/** The network network(false) took away. */
	private static NetworkInfo network;

	/** A condition to wait for; it may ask the server stand-in. */
	public interface Condition {
		boolean holds() throws Exception;
	}

	private TestSupport() {
	}

	/**
	 * The server stand-in's root; Constant reads the same address from its setting. Surefire's
	 * standin.StartServer has already started it before the first test.
	 */
	public static String server() {
		return HealthServer.ensureStarted();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Draws a frame of the screen, as a device does after each change; Robolectric draws only
	 * when a layout is asked for.
	 */
	public static void frame(Activity screen) {
		screen.getWindow().getDecorView().requestLayout();
		idle();
	}

	/** Idles the main looper until the condition holds (at most 20 s), then once more. */
	public static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.holds()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not met within 20 s");
				}
				idle();
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		idle();
	}

	/** Idles the main looper for 300 ms, to let replies that may still come arrive. */
	public static void settle() {
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			idle();
		}
	}

	/** A phone number no test has used yet in this JVM, with a prefix RegisterActivity allows. */
	public static String newPhone() {
		return "186" + String.format("%08d", NEXT.incrementAndGet() % 100000000L);
	}

	/** Posts one command to the server stand-in as PostJson's bodies do; returns the reply envelope. */
	public static JSONObject post(String cmd, Object... keysAndValues) throws Exception {
		JSONObject body = new JSONObject();
		body.put("cmd_flag", cmd);
		body.put("version", Constant.getversionname());
		body.put("timestamp", System.currentTimeMillis() + "");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			body.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		HttpURLConnection c = (HttpURLConnection) new URL(Constant.baseurl).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Registers a fresh account (password PASSWORD), as RegisterActivity's request does; returns its phone. */
	public static String newAccount() throws Exception {
		String phone = newPhone();
		JSONObject reply = post(Constant.ACTION_REGISTER, "username", phone, "passwd",
				Constant.encryptSha256(PASSWORD));
		assertEquals("0000", reply.getString("ret_code"));
		return phone;
	}

	/** A fresh account whose first role has that nickname. */
	public static String newAccountNamed(String nikename) throws Exception {
		String phone = newAccount();
		post(Constant.ACTION_ADDNEWROLE, "userid", phone, "modetype", "1", "nikename", nikename);
		return phone;
	}

	/** The id of the account's first role, the one the app posts records for. */
	public static String roleId(String phone) throws Exception {
		return post("queryrole", "family_no", phone).getJSONObject("data").getJSONArray("roles").getJSONObject(0)
				.getString("id");
	}

	/** Saves one record of the account (cmd savebloodpressures, savebloodsugars, saveoxygens) at that time. */
	public static void saveRecord(String cmd, String phone, long time, Object... keysAndValues) throws Exception {
		Object[] all = new Object[keysAndValues.length + 6];
		System.arraycopy(new Object[] { "roleId", roleId(phone), "userbh", phone, "testTime", "" + time }, 0, all, 0, 6);
		System.arraycopy(keysAndValues, 0, all, 6, keysAndValues.length);
		assertEquals(cmd, "0000", post(cmd, all).getString("ret_code"));
	}

	/** The account's records (e.g. querybloodsugars, key bloodsugars), newest first. */
	public static JSONArray records(String cmd, String key, String phone) throws Exception {
		return post(cmd, "roleId", "", "userbh", phone, "startRow", "", "pageSize", "", "startdate", "", "enddate", "")
				.getJSONObject("data").getJSONArray(key);
	}

	/** The next activity the app started (any screen, tab children included), or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Checks that the intent starts that screen. */
	public static void assertScreen(Class<?> screen, Intent started) {
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	/** Forgets the screens the app has started so far. */
	public static void clearStarted() {
		while (nextStarted() != null) {
		}
	}

	/** Waits for the app to start a screen; returns its intent. */
	public static Intent waitForStarted() {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	/** Creates and shows the activity the intent names, as Android would; it is ended after the test. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> startController(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		STARTED.add(c);
		return c.setup();
	}

	public static <T extends Activity> T start(Intent intent) throws Exception {
		return TestSupport.<T>startController(intent).get();
	}

	public static <T extends Activity> T start(Class<T> cls) throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Waits for the app to start the next screen and starts it. */
	public static <T extends Activity> T follow() throws Exception {
		return start(waitForStarted());
	}

	/** Shows the fragments in a host of that class (for fragments nothing in the app hosts). */
	public static <T extends FragmentActivity> T host(Class<T> cls, Fragment... fragments) throws Exception {
		T host = start(cls);
		for (Fragment f : fragments) {
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		}
		host.getSupportFragmentManager().executePendingTransactions();
		idle();
		return host;
	}

	/** The app's start, as a new process: SplashActivity runs; returns the screen it opens next. */
	public static Intent startApp() throws Exception {
		DeviceSeriableinformation.getInstance().mDevice.clear();
		clearStarted();
		start(SplashActivity.class);
		return waitForStarted();
	}

	/**
	 * The app's start with a saved account: SplashActivity copies its data, logs in against the
	 * server stand-in and opens MenuActivity, which is returned with its first tab running.
	 */
	public static MenuActivity startLoggedIn(String phone) throws Exception {
		SharedPreferenceutil.setAppAccount(phone);
		SharedPreferenceutil.setAppPassword(PASSWORD);
		MenuActivity menu = start(startApp());
		clearStarted();
		return menu;
	}

	/** Shows the menu's tab; returns its screen. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T openTab(MenuActivity menu, int tab) {
		menu.getTabHost().setCurrentTab(tab);
		idle();
		clearStarted();
		return (T) menu.getCurrentActivity();
	}

	/** The account logged in through the app's start, on the measure tab with those devices ticked. */
	public static ThirdActivity measureTab(String phone, String... ticked) throws Exception {
		android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
				.getSharedPreferences("fordeviceselected", Context.MODE_PRIVATE).edit();
		for (String name : ticked) {
			e.putBoolean(name, true);
		}
		e.commit();
		return openTab(startLoggedIn(phone), 1);
	}

	/** The screen the measure tab's first row opens. */
	public static <T extends Activity> ActivityController<T> openFirstDevice(ThirdActivity tab) throws Exception {
		clearStarted();
		((ListView) tab.findViewById(R.id.gv_scenic_main)).performItemClick(null, 0, 0);
		ActivityController<T> c = startController(waitForStarted());
		idle();
		return c;
	}

	/** The account logged in, with that device alone on the measure tab, and the device's screen open. */
	public static <T extends Activity> ActivityController<T> openDevice(String phone, String device)
			throws Exception {
		return openFirstDevice(measureTab(phone, device));
	}

	/** Hands a finished screen's result back to the screen that started it. */
	public static void returnResult(Activity from, Activity to, Intent request) {
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	/** A page of the host's ViewPager (FragmentPagerAdapter tags). */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T page(FragmentActivity host, int position) {
		return (T) host.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
	}

	/** The text of the latest toast, the screens' own (R.layout.common_toast) or plain. */
	@SuppressWarnings("deprecation")
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		if (t.getView() != null && t.getView().findViewById(R.id.toast_text) != null) {
			return text(t.getView(), R.id.toast_text);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	public static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	public static String text(View root, int id) {
		return text(root.findViewById(id));
	}

	public static String text(Activity screen, int id) {
		return text(screen.findViewById(id));
	}

	/** A list row as the adapter makes it. */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the list's footer (its last row), which asks for the next page. */
	public static void tapFooter(ListView list) {
		((ViewGroup) row(list, list.getAdapter().getCount() - 1)).getChildAt(0).performClick();
	}

	/** Waits until the list holds that many rows (footers included). */
	public static void waitForRows(ListView list, int count) {
		try {
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		} catch (AssertionError e) {
			throw new AssertionError(count + " rows expected, "
					+ (list.getAdapter() == null ? 0 : list.getAdapter().getCount()) + " shown");
		}
	}

	public static int color(int id) {
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	/** Takes the network away, or gives back the one taken. */
	public static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on) {
			network = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	/** Ends (pause, stop, destroy) every screen started through here, the last one first. */
	static void endScreens() {
		try {
			for (int i = STARTED.size() - 1; i >= 0; i--) {
				STARTED.get(i).close();
			}
		} finally {
			STARTED.clear();
		}
	}
}
