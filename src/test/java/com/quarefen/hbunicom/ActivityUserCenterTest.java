/*
 * Each test uses a new account, starts the app logged in as it, taps home's head picture and
 * starts the user center from the recorded intent. The home screen is kept, so the logout test can
 * pass the center's result back to it. The tests cover the cached head picture, the update check
 * against the server, the device and agreement rows, profile edits reloaded from the server, and
 * logout.
 */
package com.quarefen.hbunicom;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quarefen.serializable.FamilyUserInformation;
import com.quarefen.util.Constant;
import com.quarefen.util.MD5Util;
import com.quarefen.util.SharedPreferenceutil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

/** The user center (home's head picture) and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class ActivityUserCenterTest {
	private String phone;
	private FirstActivityNew home;

	@Before
	public void newUser() throws Exception {
		// Runs before every test, so no test sees another's profile, pictures or bindings.
		phone = newAccount();
	}

	/** App start with the saved account → home → the head picture opens the user center. */
	private ActivityUserCenter open() throws Exception {
		home = (FirstActivityNew) startLoggedIn(phone).getCurrentActivity();
		home.findViewById(R.id.imageview_usercenter).performClick();
		// The click only records an intent; start() creates the center from it.
		return start(nextStarted());
	}

	private static void tap(View v) {
		v.performClick();
		// Lets work posted by the click run before anything is asserted.
		idle();
	}

	private static Dialog waitForDialog() {
		// Dialogs here appear only after queued work runs, so the latest dialog is polled until it
		// exists and is showing.
		waitFor(() -> latestDialog() != null && latestDialog().isShowing());
		return latestDialog();
	}

	@Test
	public void headPictureAndUpdateCheck() throws Exception {
		// Uploads a head image for the account's family before opening, so the center has a
		// picture to fetch and cache.
		post(Constant.ACTION_ADDNEWROLE, "userid", phone, "family_no", phone, "modetype", "1", "headerimage", PNG);
		ActivityUserCenter center = open();
		// The cache file is named by the MD5 of family_no plus ".jpg" under the app's image base
		// path.
		File cached = new File(Constant.getimagebasepath()
				+ MD5Util.getStringMd5(FamilyUserInformation.getInstance().family_no + ".jpg"));
		waitFor(cached::exists);
		ImageView head = (ImageView) center.findViewById(R.id.imageview_set_head);
		// The shown drawable no longer comes from the default head resource.
		assertNotEquals(R.drawable.image_head, shadowOf(head.getDrawable()).getCreatedFromResId());

		// the server has a newer version: the dialog's OK opens its address
		tap(center.findViewById(R.id.layout_update_soft));
		// The server reports a newer version, so its dialog appears; OK starts a VIEW intent at
		// the download address.
		tap(waitForDialog().findViewById(R.id.dialog_positive_button));
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(server() + "download/hbunicom-2.apk", view.getDataString());

		// the same version as installed: "latest"
		shadowOf(center.getPackageManager()).getInternalMutablePackageInfo(center.getPackageName()).versionCode = 2;
		tap(center.findViewById(R.id.layout_update_soft));
		waitFor(() -> "该版本是最新版本".equals(toast()));
	}

	/**
	 * No head picture uploaded: the app's default head stays. Not bound to a network monitor: the
	 * device row only says so (bound: ActivityDeviceManagerTest).
	 */
	@Test
	public void deviceAndAgreementRows() throws Exception {
		ActivityUserCenter center = open();
		settle();
		// No head path is stored for the first user entry, so the default image must stay.
		assertEquals("", FamilyUserInformation.getInstance().getUSERINFO(0).getHead_path());
		assertEquals(R.drawable.image_head, shadowOf(((ImageView) center.findViewById(R.id.imageview_set_head))
				.getDrawable()).getCreatedFromResId());
		tap(center.findViewById(R.id.layout_manager_device));
		assertEquals(center.getString(R.string.devicetoast), toast());
		// Without a binding, the row only shows a toast and starts no screen.
		assertNull(nextStarted());

		tap(center.findViewById(R.id.layout_agreeend));
		ActivityStatement statement = start(nextStarted());
		ArrayList<View> shown = new ArrayList<>();
		statement.getWindow().getDecorView().findViewsWithText(shown, center.getString(R.string.account_statement),
				View.FIND_VIEWS_WITH_TEXT);
		// The statement text is found exactly once in the statement window.
		assertEquals(1, shown.size());
		tap(statement.findViewById(R.id.back));
		assertTrue(statement.isFinishing());
	}

	@Test
	public void profileIsLoadedSavedAndReloaded() throws Exception {
		ActivityUserCenter center = open();
		tap(center.findViewById(R.id.layout_userdetail));
		Intent profile = nextStarted();
		ActivityUserInfoModify modify = start(profile);
		EditText nikename = (EditText) modify.findViewById(R.id.edit_nikename);
		// The form fills from the server asynchronously; a new account's nickname equals its
		// phone.
		waitFor(() -> text(nikename).equals(phone));
		nikename.setText("小明");
		((EditText) modify.findViewById(R.id.edit_occupation)).setText("教师");
		tap(modify.findViewById(R.id.button_save));
		waitFor(modify::isFinishing);
		assertEquals(modify.getString(R.string.account_savesuccess), toast());

		// Starting the same intent again builds a new screen that reloads the saved values from
		// the server.
		ActivityUserInfoModify again = start(profile);
		waitFor(() -> text(again, R.id.edit_occupation).equals("教师"));
		assertEquals("小明", text(again, R.id.edit_nikename));
		assertEquals(phone, text(again, R.id.edit_mobile));

		// an emptied field is saved empty
		((EditText) again.findViewById(R.id.edit_occupation)).setText("");
		tap(again.findViewById(R.id.button_save));
		waitFor(again::isFinishing);
		ActivityUserInfoModify third = start(profile);
		waitFor(() -> text(third, R.id.edit_nikename).equals("小明"));
		assertEquals("", text(third, R.id.edit_occupation));
	}

	@Test
	public void logoutClearsTheAccountAndClosesHome() throws Exception {
		ActivityUserCenter center = open();
		tap(center.findViewById(R.id.button_center_regist));
		tap(waitForDialog().findViewById(R.id.dialog_positive_button));
		// Logout removes both the saved account and the saved password.
		assertNull(SharedPreferenceutil.getAppAccount());
		assertNull(SharedPreferenceutil.getAppPassword());
		assertScreen(LogionActivity.class, nextStarted());
		assertTrue(center.isFinishing());
		// The center returns EXIT_RESULT_BACK; passing it to home under request EXIT_RESULT makes
		// home finish.
		assertEquals(FirstActivityNew.EXIT_RESULT_BACK, shadowOf(center).getResultCode());
		home.onActivityResult(FirstActivityNew.EXIT_RESULT, shadowOf(center).getResultCode(), null);
		assertTrue(home.isFinishing());
	}
}
