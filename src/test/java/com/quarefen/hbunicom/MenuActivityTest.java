package com.quarefen.hbunicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TabWidget;
import android.widget.TextView;

import com.quarefen.serializable.DeviceSeriableinformation;
import com.quarefen.util.MD5Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The main tabs (J6) after the app's start with a saved account. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@After
	public void tearDown() {
		AccountSteps.close();
	}

	@Test
	public void fourTabsOpenTheirScreensAndThePushAliasIsSet() throws Exception {
		TestSupport.server();
		DeviceSeriableinformation.getInstance().mDevice.clear();
		String phone = TestSupport.newAccount("tabs01");
		MenuActivity menu = AccountSteps.startLoggedIn(phone, "tabs01");
		TabWidget tabs = menu.getTabWidget();
		assertEquals(4, tabs.getTabCount());
		String[] titles = { menu.getString(R.string.tab_home), menu.getString(R.string.tab_measure),
				menu.getString(R.string.tab_attantion), menu.getString(R.string.tab_information) };
		Class<?>[] screens = { FirstActivityNew.class, ThirdActivity.class, ActivityManagerFriend.class,
				SelfDiagnosis.class };
		for (int i = 0; i < 4; i++) {
			TextView label = (TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_item_tv);
			assertEquals(titles[i], label.getText().toString());
			menu.getTabHost().setCurrentTab(i);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(screens[i], menu.getCurrentActivity().getClass());
			assertEquals(menu.getResources().getColor(R.color.menutextselect), label.getCurrentTextColor());
		}

		String alias = MD5Util.getStringMd5(phone);
		assertTrue(ShadowLog.getLogsForTag("JPushStandIn").stream()
				.anyMatch(l -> l.msg.startsWith("alias set: " + alias)));
		// the app's own callback saw the push service's answer "done"
		assertTrue(ShadowLog.getLogsForTag("TabHostActivityimpont").stream()
				.anyMatch(l -> l.msg.equals("注册别名成功,查看绑定信息")));
	}
}
