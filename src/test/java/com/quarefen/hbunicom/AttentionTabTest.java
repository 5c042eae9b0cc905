/*
 * Uses shared friend steps to create accounts, make them friends and open the attention tab. It
 * checks the friend rows, the footer and title buttons, a reload on returning to the tab, and the
 * first back-press warning. It also checks choosing which of a friend's data to open, and
 * unfollowing by a confirmed long press. The server's friend lists are read back to confirm each
 * effect.
 */
package com.quarefen.hbunicom;

import static com.quarefen.hbunicom.FriendSteps.*;
import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.quarefen.friendsdatalist.CheckedFriendInfo;
import com.quarefen.friendsdatalist.FriendDataActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The attention tab: the people I follow, what they lead to, choosing a friend's data, unfollowing. */
@RunWith(RobolectricTestRunner.class)
public class AttentionTabTest {

	@Test
	public void listsWhomIFollowReloadsOnResumeAndLeadsOn() throws Exception {
		// The third account becomes a friend only later, to show the reload on resume.
		String me = newAccount(), b = newAccountNamed("老王"), c = newAccount();
		friends(me, b);
		ActivityManagerFriend tab = attentionTab(me, 1);
		ListView list = friendList(tab);
		assertEquals(b, text(row(list, 0), R.id.textview_item_id));
		assertEquals("老王", text(row(list, 0), R.id.textview_item_nikename));

		// footer and title buttons
		row(list, 1).findViewById(R.id.button_add_friend).performClick();
		assertScreen(ActivityAddFriend.class, nextStarted());
		tab.findViewById(R.id.button_friendrequest).performClick();
		assertScreen(ActivityMessage.class, nextStarted());

		// someone I asked confirms meanwhile: coming back to the tab shows him
		friends(me, c);
		// Leaving for tab 0 and returning to tab 2 resumes the attention tab, which reloads from
		// the server.
		menu.getTabHost().setCurrentTab(0);
		menu.getTabHost().setCurrentTab(2);
		// Two friends plus the add-friend row make three rows.
		waitForRows(list, 3);

		// the first back press only warns
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press shows the exit toast and does not finish the tab.
		assertEquals(tab.getString(R.string.app_exit_info), toast());
		assertFalse(tab.isFinishing());
	}

	@Test
	public void tappingAFriendChoosesWhichDataToSee() throws Exception {
		String me = newAccount(), b = newAccountNamed("老王");
		// After this record is saved, the server's friend entry for this account carries a
		// non-empty healthsuggests.
		saveRecord("savebloodpressures", b, System.currentTimeMillis(), "sbp", "150", "dbp", "95", "pulse", "70");
		friends(b, me);
		ActivityManagerFriend tab = attentionTab(me, 1);
		JSONObject friend = serverFriends(me).getJSONObject(0);
		assertFalse(friend.getString("healthsuggests").isEmpty());
		// Tapping the friend copies the server's entry into CheckedFriendInfo and shows a dialog
		// with three data rows.
		friendList(tab).performItemClick(null, 0, 0);

		CheckedFriendInfo checked = CheckedFriendInfo.getInstance();
		assertEquals(b, checked.getFriendid());
		assertEquals("老王", checked.getNikename());
		assertEquals(friend.getString("head_path"), checked.getHead_path());
		assertEquals(friend.getString("healthsuggests"), checked.getHealthsuggests());
		Dialog d = latestDialog();
		assertTrue(d.isShowing());
		assertEquals("老王", text(d.findViewById(R.id.dialog_title)));
		for (int row : new int[] { R.id.one, R.id.two, R.id.three }) {
			assertEquals(View.VISIBLE, d.findViewById(row).getVisibility());
		}
		// The second row closes the dialog and opens the data screen with type GLU.
		d.findViewById(R.id.two).performClick();
		assertFalse(d.isShowing());
		Intent open = nextStarted();
		assertScreen(FriendDataActivity.class, open);
		assertEquals(FriendDataActivity.GLU, open.getIntExtra(FriendDataActivity.TYPE, -1));
	}

	@Test
	public void longPressConfirmedUnfollows() throws Exception {
		String me = newAccount(), b = newAccount();
		friends(me, b);
		ActivityManagerFriend tab = attentionTab(me, 1);
		ListView list = friendList(tab);
		// A long press on the only friend asks for confirmation before unfollowing.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Dialog d = latestDialog();
		assertEquals(tab.getString(R.string.cancelattention_msg),
				text(d.findViewById(R.id.dialog_message)));
		d.findViewById(R.id.dialog_positive_button).performClick();
		// Only the add-friend row remains.
		waitForRows(list, 1);
		assertEquals(0, serverFriends(me).length());
		// The friendship is removed from both accounts' lists on the server.
		assertEquals(0, serverFriends(b).length());
	}
}
