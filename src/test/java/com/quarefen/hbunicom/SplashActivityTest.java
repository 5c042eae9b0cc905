/*
 * Tests what SplashActivity does on each start: copying the device list and icons under the app's
 * base path, reading the list back, setting the login count, and trying the saved account.
 * startApp clears the in-memory device list and the started intents first, so two starts in one
 * test act as two process starts reading the same files. The last test walks the guide's pager and
 * its two buttons.
 */
package com.quarefen.hbunicom;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.quarefen.serializable.DeviceSeriableinformation;
import com.quarefen.util.Constant;
import com.quarefen.util.SharedPreferenceutil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start (J1; with a saved account see MenuActivityTest) and the guide screen (J2). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void firstStartCopiesTheDataAndShowsTheGuide() throws Exception {
		Intent next = startApp();
		assertScreen(GuidActivityNew.class, next);
		assertTrue(new File(Constant.getbasedevicepath()).exists());
		assertTrue(new File(Constant.getbasepath() + "icon/bpm.png").exists());
		// The copied list holds five devices, with type bpm at index 0.
		assertEquals(5, DeviceSeriableinformation.getInstance().getmDevicesize());
		assertEquals("bpm", DeviceSeriableinformation.getInstance().getDevice(0).getDeviceType());
		assertEquals(1, SharedPreferenceutil.getLogiontime());
	}

	@Test
	public void emptyDeviceFileStillLeadsToTheGuide() throws Exception {
		startApp();
		// the copied device list cut to nothing (as by a full disk); the next start reads it again
		new FileOutputStream(Constant.getbasedevicepath()).close();
		assertScreen(GuidActivityNew.class, startApp());
		// An empty file is read as zero devices and the start still reaches the guide.
		assertEquals(0, DeviceSeriableinformation.getInstance().getmDevicesize());
	}

	@Test
	public void failedAutoLoginForgetsTheAccountAndShowsTheGuide() throws Exception {
		// The account exists but the saved password is not its password, so the splash's login is
		// refused.
		SharedPreferenceutil.setAppAccount(newAccount());
		SharedPreferenceutil.setAppPassword("changed");
		Intent next = startApp();
		assertScreen(GuidActivityNew.class, next);
		assertEquals(Constant.judgeerrorcode("1003"), toast());
		// Both saved values are cleared, so the next start does not try the same login again.
		assertNull(SharedPreferenceutil.getAppAccount());
		assertNull(SharedPreferenceutil.getAppPassword());
	}

	@Test
	public void guideHasThreePagesAndOpensRegisterAndLogin() throws Exception {
		GuidActivityNew guide = start(startApp());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_view);
		assertEquals(3, pager.getAdapter().getCount());
		// Moving to the last page (index 2 of 3) and idling lets the pager's listener change the
		// caption image.
		pager.setCurrentItem(2);
		idle();
		ImageView caption = (ImageView) guide.findViewById(R.id.iv_t);
		// Drawables can't be compared by value, so the resource each was made from is compared
		// instead.
		assertEquals(R.drawable.t3, shadowOf(caption.getDrawable()).getCreatedFromResId());

		guide.findViewById(R.id.not_Login_register).performClick();
		assertScreen(RegisterActivity.class, nextStarted());
		// Register leaves the guide running while login ends it, so the two buttons differ in what
		// follows.
		assertFalse(guide.isFinishing());
		guide.findViewById(R.id.not_Login_Login).performClick();
		assertScreen(LogionActivity.class, nextStarted());
		assertTrue(guide.isFinishing());
	}
}
