package com.quarefen.hbunicom;

import static com.quarefen.hbunicom.FriendSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.util.SharedPreferenceutil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import cn.jpush.android.api.JPushInterface;

/** Following someone: the request, the lists of requests, confirming one. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

	private static void add(ActivityAddFriend screen, String text) {
		((EditText) screen.findViewById(R.id.edit_addfriendid)).setText(text);
		screen.findViewById(R.id.button_addattention).performClick();
	}

	/** Confirms in TestActivity's dialog and waits until both are friends on the server. */
	private static TestActivity confirm(Intent intent, String me) throws Exception {
		TestActivity confirm = TestSupport.start(intent);
		Dialog d = dialog();
		assertEquals(intent.getStringExtra(JPushInterface.EXTRA_ALERT),
				((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
		d.findViewById(R.id.dialog_positive_button).performClick();
		TestSupport.waitFor(() -> {
			try {
				return serverFriends(me).length() == 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		TestSupport.waitFor(() -> confirm.getString(R.string.addsuccess).equals(toast()));
		assertTrue(confirm.isFinishing());
		return confirm;
	}

	@Test
	public void addFriendSendsARequest() throws Exception {
		String me = account(), b = account();
		ActivityManagerFriend tab = attentionTab(me, 0);
		ListView list = list(tab, R.id.listview_friend);
		list.getAdapter().getView(0, null, list).findViewById(R.id.button_add_friend).performClick();
		ActivityAddFriend screen = TestSupport.follow();
		add(screen, b);
		TestSupport.waitFor(() -> screen.isFinishing());
		assertEquals("好友请求成功，等待确认", toast());
		assertEquals(me, serverRequests(b).getJSONObject(0).getString("userid"));
	}

	@Test
	public void addFriendRules() throws Exception {
		String me = account(), b = account();
		SharedPreferenceutil.setAppAccount(me);
		ActivityAddFriend screen = Robolectric.buildActivity(ActivityAddFriend.class).setup().get();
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
		TestSupport.waitFor(() -> "用户不存在".equals(toast()));
		assertFalse(screen.isFinishing());
		assertEquals(0, serverRequests(b).length());
		// blanks around the number are not part of it
		add(screen, " " + b + " ");
		TestSupport.waitFor(() -> screen.isFinishing());
		assertEquals(me, serverRequests(b).getJSONObject(0).getString("userid"));
	}

	@Test
	public void requestsToMeAreConfirmedAndTheRequesterSeesMe() throws Exception {
		String asker = account(), me = account();
		TestSupport.post("addfriend", "userid", asker, "friendid", me);
		ActivityManagerFriend tab = attentionTab(me, 0);
		tab.findViewById(R.id.button_friendrequest).performClick();
		ActivityController<ActivityMessage> c = Robolectric.buildActivity(ActivityMessage.class,
				TestSupport.nextStarted()).setup();
		ActivityMessage message = c.get();
		ListView list = list(message, R.id.lsiview_attention);
		waitForRows(list, 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(asker, ((TextView) row.findViewById(R.id.textview_item_id)).getText().toString());

		list.performItemClick(row, 0, 0);
		ShadowActivity.IntentForResult open = shadowOf(message).getNextStartedActivityForResult();
		assertEquals(2, open.requestCode);
		assertEquals("callback", open.intent.getStringExtra("typemessage"));
		assertEquals(asker + ":请求添加为好友，是否确认", open.intent.getStringExtra(JPushInterface.EXTRA_ALERT));
		c.pause().stop();
		confirm(open.intent, me);
		assertEquals(1, serverFriends(asker).length());

		// back on the requests: the confirmed one is gone, one that came meanwhile shows
		String other = account();
		TestSupport.post("addfriend", "userid", other, "friendid", me);
		c.restart().resume();
		waitForRows(list, 1);
		assertEquals(other, rowText(list, 0, R.id.textview_item_id));

		// the asker's attention tab now lists me
		ActivityManagerFriend askerTab = attentionTab(asker, 1);
		assertEquals(me, rowText(list(askerTab, R.id.listview_friend), 0, R.id.textview_item_id));
	}

	@Test
	public void fansAreListedAndConfirmed() throws Exception {
		String fan = account("小李"), me = account();
		TestSupport.post("addfriend", "userid", fan, "friendid", me);
		ActivityManagerFriend tab = attentionTab(me, 0);
		tab.findViewById(R.id.button_fans).performClick();
		ActivityAttentionRequuest fans = TestSupport.follow();
		ListView list = list(fans, R.id.lsiview_attention);
		waitForRows(list, 1);
		assertEquals(fan, rowText(list, 0, R.id.textview_item_id));
		assertEquals("小李", rowText(list, 0, R.id.textview_item_nikename));

		list.performItemClick(null, 0, 0);
		Intent open = TestSupport.nextStarted();
		assertEquals(fan + ":请求添加为好友，是否确认", open.getStringExtra(JPushInterface.EXTRA_ALERT));
		assertEquals(null, open.getStringExtra("typemessage"));
		confirm(open, me);
		fans.findViewById(R.id.imageView_back).performClick();
		assertTrue(fans.isFinishing());
	}

	@Test
	public void confirmingSignedOutGoesToLogin() throws Exception {
		SharedPreferenceutil.setAppAccount("");
		MyApp.getInstanceUser().setUserid("");
		Robolectric.buildActivity(TestActivity.class).setup();
		assertEquals(LogionActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
	}
}
