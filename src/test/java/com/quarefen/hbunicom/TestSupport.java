package com.quarefen.hbunicom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quarefen.util.Constant;
import com.quarefen.util.SharedPreferenceutil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import standin.HealthServer;

/**
 * Steps the tests share: the server stand-in, fresh accounts, the app's start with a saved
 * account, and waiting for replies that arrive from other threads (Volley, AsyncTask).
 */
public final class TestSupport {

	private static final AtomicLong NEXT = new AtomicLong(System.nanoTime() % 10000000L);

	private TestSupport() {
	}

	/**
	 * The server stand-in's root; Constant reads the same address from its setting. Surefire's
	 * standin.StartServer has already started it before the first test.
	 */
	public static String server() {
		return HealthServer.ensureStarted();
	}

	/** Idles the main looper until the condition holds (at most 20 s), then once more. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within 20 s");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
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

	/** Registers a fresh account on the server stand-in, as RegisterActivity's request does; returns its phone. */
	public static String newAccount(String password) throws Exception {
		String phone = newPhone();
		JSONObject reply = post(Constant.ACTION_REGISTER, "username", phone, "passwd",
				Constant.encryptSha256(password));
		assertEquals("0000", reply.getString("ret_code"));
		return phone;
	}

	/** The next activity the app started (any screen, tab children included), or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Creates and shows the activity the intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the app to start the next screen and starts it. */
	public static <T extends Activity> T follow() throws ClassNotFoundException {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		return start(next[0]);
	}

	/**
	 * The app's start with a saved account: SplashActivity copies its data, logs in against the
	 * server stand-in and opens MenuActivity, which is returned with its first tab running.
	 */
	public static MenuActivity startLoggedIn(String phone, String password) throws Exception {
		SharedPreferenceutil.setAppAccount(phone);
		SharedPreferenceutil.setAppPassword(password);
		Robolectric.buildActivity(SplashActivity.class).setup();
		MenuActivity menu = follow();
		return menu;
	}
}
