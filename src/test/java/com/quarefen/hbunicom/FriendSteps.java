package com.quarefen.hbunicom;

import static com.quarefen.hbunicom.TestSupport.post;

import android.widget.ListView;

import com.quarefen.serializable.AddedFriendsSeriable;

import org.json.JSONArray;

/** Steps of the friends tests: links between accounts on the stand-in, and the attention tab. */
public final class FriendSteps {
	/** The tab host of the last attentionTab. */
	public static MenuActivity menu;

	private FriendSteps() {
	}

	/** from asks to follow to, and to confirms (both on the server). */
	public static void friends(String from, String to) throws Exception {
		post("addfriend", "userid", from, "friendid", to);
		post("confirmfriend", "userid", to, "friendid", from, "status", "Y");
	}

	/** The account's friends as the server lists them. */
	public static JSONArray serverFriends(String phone) throws Exception {
		return post("queryfriend", "userid", phone, "isfriend", "Y", "bustype", "1", "startRow", "0", "pageSize", "10")
				.getJSONObject("data").getJSONArray("friends");
	}

	/** Requests waiting for the account, as the server lists them. */
	public static JSONArray serverRequests(String phone) throws Exception {
		return post("requestFriend", "userid", phone, "isfriend", "N", "bustype", "1", "startRow", "", "pageSize", "")
				.getJSONObject("data").getJSONArray("friends");
	}

	/** The account logged in through the app's start, on the attention tab, its list loaded. */
	public static ActivityManagerFriend attentionTab(String phone, int friends) throws Exception {
		AddedFriendsSeriable.getInstance().clearFRIEND();
		AddedFriendsSeriable.getInstance().setUserid("");
		menu = TestSupport.startLoggedIn(phone);
		ActivityManagerFriend tab = TestSupport.openTab(menu, 2);
		// the list's reply has come when the holder names its owner
		TestSupport.waitFor(() -> phone.equals(AddedFriendsSeriable.getInstance().getUserid()));
		TestSupport.waitForRows(friendList(tab), friends + 1);
		return tab;
	}

	public static ListView friendList(ActivityManagerFriend tab) {
		return (ListView) tab.findViewById(R.id.listview_friend);
	}
}
