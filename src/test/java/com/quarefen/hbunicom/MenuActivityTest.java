package com.quarefen.hbunicom;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabWidget;
import android.widget.TextView;

import com.quarefen.serializable.FamilyUserInformation;
import com.quarefen.util.Constant;
import com.quarefen.util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** The app's start with a saved account (J1) up to the main tabs (J6). */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@Test
	public void savedAccountLogsInAndTheFourTabsOpenTheirScreens() throws Exception {
		String phone = newAccount();
		MenuActivity menu = startLoggedIn(phone);
		FamilyUserInformation user = FamilyUserInformation.getInstance();
		assertEquals(phone, user.family_no);
		// A freshly registered account comes back with exactly one entry in its user list.
		assertEquals(1, user.getuserinfossize());
		assertTrue(user.getADVTISEMENTsize() > 0);
		assertTrue(new File(Constant.getbasepath() + "hbunicomsbject3").exists());

		TabWidget tabs = menu.getTabWidget();
		assertEquals(4, tabs.getTabCount());
		String[] titles = { menu.getString(R.string.tab_home), menu.getString(R.string.tab_measure),
				menu.getString(R.string.tab_attantion), menu.getString(R.string.tab_information) };
		Class<?>[] screens = { FirstActivityNew.class, ThirdActivity.class, ActivityManagerFriend.class,
				SelfDiagnosis.class };
		// Each pass opens tab i before reading its label's colour, so the selected colour is
		// checked on the tab just opened.
		for (int i = 0; i < 4; i++) {
			TextView label = (TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_item_tv);
			assertEquals(titles[i], text(label));
			assertEquals(screens[i], openTab(menu, i).getClass());
			assertEquals(color(R.color.menutextselect), label.getCurrentTextColor());
		}

		String alias = MD5Util.getStringMd5(phone);
		assertTrue(ShadowLog.getLogsForTag("JPushStandIn").stream()
				.anyMatch(l -> l.msg.startsWith("alias set: " + alias)));
		// the app's own callback saw the push service's answer "done"
		assertTrue(ShadowLog.getLogsForTag("TabHostActivityimpont").stream()
				.anyMatch(l -> l.msg.equals("注册别名成功,查看绑定信息")));
	}
}
