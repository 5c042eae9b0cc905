/*
 * Covers following another account: the add screen's input checks and request, the requests list
 * opened from the attention tab, the fans list, and the confirmation screen. Each test makes new
 * accounts and links them by posting to the server directly, and server state is checked through
 * FriendSteps' queries instead of through the screens. Every confirmation goes through
 * TestActivity, whose dialog text and finishing depend on the extras of the intent that opened it,
 * and confirm checks both paths.
 */
package com.quarefen.hbunicom;

import static com.quarefen.hbunicom.FriendSteps.*;
import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.quarefen.util.SharedPreferenceutil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import cn.jpush.android.api.JPushInterface;

/** Following someone: the request, the lists of requests, confirming one. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

	/**
	 * Sets the number field and presses the follow button, leaving the caller to check the toast
	 * or the screen finishing.
	 */
	private static void add(ActivityAddFriend screen, String text) {
		((EditText) screen.findViewById(R.id.edit_addfriendid)).setText(text);
		screen.findViewById(R.id.button_addattention).performClick();
	}

	/** Confirms in TestActivity's dialog and waits until both are friends on the server. */
	private static void confirm(Intent intent, String me) throws Exception {
		TestActivity confirm = start(intent);
		Dialog d = latestDialog();
		// The dialog shows the alert extra unchanged.
		assertEquals(intent.getStringExtra(JPushInterface.EXTRA_ALERT), text(d.findViewById(R.id.dialog_message)));
		d.findViewById(R.id.dialog_positive_button).performClick();
		// asked for a result ("callback"), the screen waits for the answer, so the result reaches the caller
		assertEquals("callback".equals(intent.getStringExtra("typemessage")), !confirm.isFinishing());
		// Every account in these tests is new, so exactly one friend on the server means this
		// confirmation linked them.
		waitFor(() -> serverFriends(me).length() == 1);
		waitFor(() -> confirm.getString(R.string.addsuccess).equals(toast()));
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void addFriendChecksTheNumberAndSendsARequest() throws Exception {
		String me = newAccount(), b = newAccount();
		ListView list = friendList(attentionTab(me, 0));
		row(list, 0).findViewById(R.id.button_add_friend).performClick();
		ActivityAddFriend screen = follow();
		// Rejected in turn: blanks only, ten digits, twelve digits and the user's own number, each
		// with its own toast.
		add(screen, "  ");
		assertEquals("账号不能为空", toast());
		add(screen, b.substring(1));
		assertEquals("请输入正确手机号码", toast());
		add(screen, b + "0");
		assertEquals("请输入正确手机号码", toast());
		add(screen, me);
		assertEquals("不能添加自己为好友", toast());
		// an 11-digit number nobody has: the server's message, the screen stays
		add(screen, "10000000000");
		waitFor(() -> "用户不存在".equals(toast()));
		assertFalse(screen.isFinishing());
		// b has no requests yet, so the later request is the only one the server lists for b.
		assertEquals(0, serverRequests(b).length());
		add(screen, b);
		// Success shows as the screen finishing, and the toast and the server request are checked
		// after it.
		waitFor(screen::isFinishing);
		assertEquals("好友请求成功，等待确认", toast());
		assertEquals(me, serverRequests(b).getJSONObject(0).getString("userid"));
	}

	@Test
	public void requestsToMeAreConfirmedAndTheRequesterSeesMe() throws Exception {
		String asker = newAccount(), me = newAccount();
		post("addfriend", "userid", asker, "friendid", me);
		ActivityManagerFriend tab = attentionTab(me, 0);
		tab.findViewById(R.id.button_friendrequest).performClick();
		// A controller is kept so the same message screen can be paused, stopped and brought back
		// later.
		ActivityController<ActivityMessage> c = startController(nextStarted());
		ActivityMessage message = c.get();
		ListView list = (ListView) message.findViewById(R.id.lsiview_attention);
		waitForRows(list, 1);
		assertEquals(asker, text(row(list, 0), R.id.textview_item_id));

		list.performItemClick(row(list, 0), 0, 0);
		// The row opens the confirmation for a result, with request code 2.
		ShadowActivity.IntentForResult open = shadowOf(message).getNextStartedActivityForResult();
		assertEquals(2, open.requestCode);
		assertEquals("callback", open.intent.getStringExtra("typemessage"));
		assertEquals(asker + ":请求添加为好友，是否确认", open.intent.getStringExtra(JPushInterface.EXTRA_ALERT));
		// The message screen is paused and stopped before confirming, as it would be beneath the
		// confirmation screen.
		c.pause().stop();
		confirm(open.intent, me);
		assertEquals(1, serverFriends(asker).length());

		// back on the requests: the confirmed one is gone, one that came meanwhile shows
		String other = newAccount();
		post("addfriend", "userid", other, "friendid", me);
		// Restarting and resuming reloads the requests: the confirmed asker is gone and the one
		// added meanwhile is the only row.
		c.restart().resume();
		waitForRows(list, 1);
		assertEquals(other, text(row(list, 0), R.id.textview_item_id));

		// the asker's attention tab now lists me
		assertEquals(me, text(row(friendList(attentionTab(asker, 1)), 0), R.id.textview_item_id));
	}

	/** The list of people asking to follow me, opened by the attention tab's 粉丝 button. */
	@Test
	public void fansAreListedAndConfirmed() throws Exception {
		String fan = newAccountNamed("小李"), me = newAccount();
		post("addfriend", "userid", fan, "friendid", me);
		attentionTab(me, 0).findViewById(R.id.button_fans).performClick();
		ActivityAttentionRequuest fans = start(nextStarted());
		ListView list = (ListView) fans.findViewById(R.id.lsiview_attention);
		waitForRows(list, 1);
		assertEquals(fan, text(row(list, 0), R.id.textview_item_id));
		assertEquals("小李", text(row(list, 0), R.id.textview_item_nikename));

		// Started without a result request, this confirmation carries no typemessage extra.
		list.performItemClick(null, 0, 0);
		Intent open = nextStarted();
		assertEquals(fan + ":请求添加为好友，是否确认", open.getStringExtra(JPushInterface.EXTRA_ALERT));
		assertEquals(null, open.getStringExtra("typemessage"));
		confirm(open, me);
		fans.findViewById(R.id.imageView_back).performClick();
		assertTrue(fans.isFinishing());
	}

	@Test
	public void confirmingSignedOutGoesToLogin() throws Exception {
		// Clearing both the stored account and the in-memory user id leaves no login, so
		// TestActivity sends the user to the login screen.
		SharedPreferenceutil.setAppAccount("");
		MyApp.getInstanceUser().setUserid("");
		start(TestActivity.class);
		assertScreen(LogionActivity.class, nextStarted());
	}
}
