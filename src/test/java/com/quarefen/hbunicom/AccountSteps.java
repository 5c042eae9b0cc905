package com.quarefen.hbunicom;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.quarefen.util.SharedPreferenceutil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Steps of the account and home tests beside TestSupport: the latest toast's text, and screens
 * kept as controllers so a test can end them (the home tab's ad timer, the reset screen's
 * countdown and replies still owed would otherwise run on into the next test).
 */
final class AccountSteps {
	private static final List<ActivityController<?>> open = new ArrayList<>();

	private AccountSteps() {
	}

	/** The text of the latest toast, plain or the screens' own (R.layout.common_toast). */
	@SuppressWarnings("deprecation")
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		if (t.getView() != null) {
			return ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Like TestSupport.start, keeping the screen to be ended by close(). */
	@SuppressWarnings("unchecked")
	static <T extends android.app.Activity> T start(Intent intent) throws ClassNotFoundException {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		open.add(c);
		return c.get();
	}

	/** Like TestSupport.startLoggedIn: the app's start with a saved account, up to the menu. */
	static MenuActivity startLoggedIn(String phone, String password) throws Exception {
		SharedPreferenceutil.setAppAccount(phone);
		SharedPreferenceutil.setAppPassword(password);
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted()) != null);
		return start(next[0]);
	}

	/** Waits for the replies still owed, then stops and destroys the screens started here. */
	static void close() {
		TestSupport.waitFor(() -> ((Set<?>) ReflectionHelpers.getField(MyApp.mRequestQueue,
				"mCurrentRequests")).isEmpty());
		for (int i = open.size() - 1; i >= 0; i--) {
			open.get(i).pause().stop().destroy();
		}
		open.clear();
	}
}
