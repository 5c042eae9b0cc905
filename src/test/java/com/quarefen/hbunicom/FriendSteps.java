package com.quarefen.hbunicom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.booldpressure.BpSteps;
import com.quarefen.serializable.AddedFriendsSeriable;
import com.quarefen.util.Constant;

import org.json.JSONArray;

/** Steps of the attention-tab tests: accounts, links between them on the stand-in, the tab. */
public final class FriendSteps {
	public static final String PASSWORD = "123456";
	/** The tab host of the last attentionTab. */
	public static MenuActivity menu;

	private FriendSteps() {
	}

	/** A fresh account on the server stand-in. */
	public static String account() throws Exception {
		TestSupport.server();
		return TestSupport.newAccount(PASSWORD);
	}

	/** A fresh account whose first role has that nickname. */
	public static String account(String nikename) throws Exception {
		String phone = account();
		TestSupport.post("addrole", "userid", phone, "modetype", "1", "nikename", nikename);
		return phone;
	}

	/** The account's role id, as its login answers it. */
	public static String role(String phone) throws Exception {
		return TestSupport.post("login", "username", phone, "passwd", Constant.encryptSha256(PASSWORD))
				.getJSONObject("data").getJSONArray("userinfos").getJSONObject(0).getString("id");
	}

	/** Uploads one of the account's records (cmd savebloodpressures, savebloodsugars, saveoxygens). */
	public static void upload(String cmd, String phone, long time, Object... keysAndValues) throws Exception {
		Object[] all = new Object[keysAndValues.length + 10];
		System.arraycopy(new Object[] { "roleId", role(phone), "userbh", phone, "testTime", "" + time, "state", "",
				"source", "blue" }, 0, all, 0, 10);
		System.arraycopy(keysAndValues, 0, all, 10, keysAndValues.length);
		if (!"0000".equals(TestSupport.post(cmd, all).getString("ret_code"))) {
			throw new AssertionError(cmd);
		}
	}

	/** from asks to follow to, and to confirms (both on the server). */
	public static void friends(String from, String to) throws Exception {
		TestSupport.post("addfriend", "userid", from, "friendid", to);
		TestSupport.post("confirmfriend", "userid", to, "friendid", from, "status", "Y");
	}

	/** The account's friends as the server lists them. */
	public static JSONArray serverFriends(String phone) throws Exception {
		return TestSupport.post("queryfriend", "userid", phone, "isfriend", "Y", "bustype", "1", "startRow", "0",
				"pageSize", "10").getJSONObject("data").getJSONArray("friends");
	}

	/** Requests waiting for the account, as the server lists them. */
	public static JSONArray serverRequests(String phone) throws Exception {
		return TestSupport.post("requestFriend", "userid", phone, "isfriend", "N", "bustype", "1", "startRow", "",
				"pageSize", "").getJSONObject("data").getJSONArray("friends");
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The account logged in through the app's start, on the attention tab, its list loaded. */
	public static ActivityManagerFriend attentionTab(String phone, int friends) throws Exception {
		while (TestSupport.nextStarted() != null) {
		}
		AddedFriendsSeriable.getInstance().clearFRIEND();
		AddedFriendsSeriable.getInstance().setUserid("");
		menu = TestSupport.startLoggedIn(phone, PASSWORD);
		menu.getTabHost().setCurrentTab(2);
		idle();
		while (TestSupport.nextStarted() != null) {
		}
		ActivityManagerFriend tab = (ActivityManagerFriend) menu.getCurrentActivity();
		// the list's reply has come when the holder names its owner
		TestSupport.waitFor(() -> phone.equals(AddedFriendsSeriable.getInstance().getUserid()));
		waitForRows(list(tab, R.id.listview_friend), friends + 1);
		return tab;
	}

	public static ListView list(android.app.Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Waits until the list holds that many rows (footers included). */
	public static void waitForRows(ListView list, int count) {
		try {
			TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		} catch (AssertionError e) {
			throw new AssertionError(count + " rows expected, " + list.getAdapter().getCount() + " shown");
		}
	}

	/** A text view of a list row. */
	public static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	public static Dialog dialog() {
		return BpSteps.latestDialog();
	}

	public static String toast() {
		return BpSteps.toastText();
	}
}
