package com.quarefen.Bracelet;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.quarefen.hbunicom.R;
import com.quarefen.imgcash.ImageDownLoader;
import com.quarefen.serializable.RankingSeriable;
import com.quarefen.util.Constant;
import com.quarefen.util.MD5Util;
import com.quarefen.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The step ranking from the home page: friends and everybody, row details, head pictures. */
@RunWith(RobolectricTestRunner.class)
public class RankingListActivityTest {

	/** A fresh account with a nickname and today's steps (walk, run, calories, distance). */
	private static String walker(String nickname, String walk, String run, String kcal, String meters)
			throws Exception {
		String phone = newAccountNamed(nickname);
		JSONArray data = new JSONArray().put(new JSONObject().put("walkSteps", walk).put("runSteps", run)
				.put("calories", kcal).put("distance", meters).put("testDate", System.currentTimeMillis()));
		assertEquals("0000", post("wristwatches", "roleId", roleId(phone), "userbh", phone, "data", data)
				.getString("ret_code"));
		return phone;
	}

	private static int indexOf(String phone) {
		for (int i = 0; i < RankingSeriable.getInstance().getRankDataListsize(); i++) {
			if (RankingSeriable.getInstance().getRankDataListData(i).getUserbh().equals(phone)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void friendsAndCompanyRankingsWithDetailsAndHeads() throws Exception {
		String me = walker("Ann", "3000", "100", "90.5", "2100");
		String friend = walker("Bob", "5000", "800", "200.5", "3500");
		post(Constant.ACTION_ADDNEWROLE, "userid", friend, "modetype", "1", "headerimage", PNG);
		String stranger = walker("Cid", "4000", "0", "0", "0");
		post("addfriend", "userid", friend, "friendid", me);
		post("confirmfriend", "userid", me, "friendid", friend);
		// others enough to make the everybody list longer than the screen
		for (int i = 0; i < 12; i++) {
			walker("Eve" + i, "10", "0", "0", "0");
		}

		startLoggedIn(me).getCurrentActivity().findViewById(R.id.friends_ranking).performClick();
		RankingListActivity ranking = follow();
		ListView list = (ListView) ranking.findViewById(R.id.data_list);
		waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
		assertTrue(ranking.findViewById(R.id.btn_friend).isSelected());
		assertEquals(TimeUtil.gettimebracelettake(System.currentTimeMillis()), text(ranking, R.id.time));

		View top = list.getChildAt(0);
		assertEquals("1", text(top, R.id.paiming));
		assertEquals("Bob", text(top, R.id.nikename));
		assertEquals("5000步", text(top, R.id.item_step));
		assertEquals("Ann", text(list.getChildAt(1), R.id.nikename));

		// a tap on a row shows its details, a second tap hides them
		assertEquals(View.GONE, top.findViewById(R.id.bottom).getVisibility());
		top.findViewById(R.id.top).performClick();
		idle();
		top = list.getChildAt(0);
		assertEquals(View.VISIBLE, top.findViewById(R.id.bottom).getVisibility());
		assertEquals("跑步：800步   热量：200.5千卡   距离：3500米", text(top, R.id.detailone));
		top.findViewById(R.id.top).performClick();
		idle();
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.bottom).getVisibility());

		// head pictures come from the server once the list is idle, and are kept
		String head = Constant.getimagebasepath() + MD5Util.getStringMd5(friend + ".jpg");
		// (the memory cache gets the picture once its file is written)
		ImageDownLoader images = ImageDownLoader.getShareImageDownLoader();
		ImageView face = (ImageView) list.findViewWithTag(head);
		waitFor(() -> images.getBitmapFromMemCache(head) != null && face.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) face.getDrawable()).getBitmap() == images.getBitmapFromMemCache(head));
		assertTrue(new File(head).exists());

		// everybody: the stranger is ranked between the friend and me
		ranking.findViewById(R.id.btn_company).performClick();
		waitFor(() -> indexOf(me) >= 0);
		assertTrue(ranking.findViewById(R.id.btn_company).isSelected());
		assertTrue(indexOf(friend) < indexOf(stranger) && indexOf(stranger) < indexOf(me));
		assertEquals(String.valueOf(indexOf(me) + 1), RankingSeriable.getInstance().getRankDataListData(indexOf(me)).getRank());

		// back to the friends, the list scrolled before the reply comes
		waitFor(() -> list.getChildCount() > 0);
		assertTrue(list.getChildCount() < list.getCount());
		ranking.findViewById(R.id.btn_friend).performClick();
		list.scrollListBy(list.getHeight());
		waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
	}
}
