package com.quarefen.hbunicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.quarefen.serializable.DeviceSeriableinformation;
import com.quarefen.serializable.FamilyUserInformation;
import com.quarefen.util.Constant;
import com.quarefen.util.SharedPreferenceutil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The app's start (J1) and the guide screen (J2). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
		DeviceSeriableinformation.getInstance().mDevice.clear();
	}

	@After
	public void tearDown() {
		AccountSteps.close();
	}

	/** Starts the app and returns the screen it opens next. */
	static Intent startApp() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted()) != null);
		return next[0];
	}

	@Test
	public void firstStartCopiesTheDataAndShowsTheGuide() {
		Intent next = startApp();
		assertEquals(GuidActivityNew.class.getName(), next.getComponent().getClassName());
		assertTrue(new File(Constant.getbasedevicepath()).exists());
		assertTrue(new File(Constant.getbasepath() + "icon/bpm.png").exists());
		assertEquals(5, DeviceSeriableinformation.getInstance().getmDevicesize());
		assertEquals("bpm", DeviceSeriableinformation.getInstance().getDevice(0).getDeviceType());
		assertEquals(1, SharedPreferenceutil.getLogiontime());
	}

	@Test
	public void savedAccountLogsInAndOpensTheMenu() throws Exception {
		String phone = TestSupport.newAccount("pass01");
		MenuActivity menu = AccountSteps.startLoggedIn(phone, "pass01");
		assertFalse(menu.isFinishing());
		FamilyUserInformation user = FamilyUserInformation.getInstance();
		assertEquals(phone, user.family_no);
		assertEquals(1, user.getuserinfossize());
		assertTrue(user.getADVTISEMENTsize() > 0);
		assertTrue(new File(Constant.getbasepath() + "hbunicomsbject3").exists());
	}

	@Test
	public void failedAutoLoginForgetsTheAccountAndShowsTheGuide() throws Exception {
		String phone = TestSupport.newAccount("pass01");
		SharedPreferenceutil.setAppAccount(phone);
		SharedPreferenceutil.setAppPassword("changed");
		Intent next = startApp();
		assertEquals(GuidActivityNew.class.getName(), next.getComponent().getClassName());
		assertEquals(Constant.judgeerrorcode("1003"), AccountSteps.toast());
		assertNull(SharedPreferenceutil.getAppAccount());
		assertNull(SharedPreferenceutil.getAppPassword());
	}

	@Test
	public void guideHasThreePagesAndOpensRegisterAndLogin() throws Exception {
		GuidActivityNew guide = TestSupport.start(startApp());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_view);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		ImageView caption = (ImageView) guide.findViewById(R.id.iv_t);
		assertEquals(R.drawable.t3, shadowOf(caption.getDrawable()).getCreatedFromResId());

		guide.findViewById(R.id.not_Login_register).performClick();
		assertEquals(RegisterActivity.class.getName(),
				TestSupport.nextStarted().getComponent().getClassName());
		assertFalse(guide.isFinishing());
		guide.findViewById(R.id.not_Login_Login).performClick();
		assertEquals(LogionActivity.class.getName(),
				TestSupport.nextStarted().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
