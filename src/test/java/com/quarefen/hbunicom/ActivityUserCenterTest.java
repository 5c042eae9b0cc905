package com.quarefen.hbunicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.serializable.DeviceSeriableinformation;
import com.quarefen.serializable.FamilyUserInformation;
import com.quarefen.util.Constant;
import com.quarefen.util.MD5Util;
import com.quarefen.util.SharedPreferenceutil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The user center (home's head picture) and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class ActivityUserCenterTest {
	private static final String PNG =
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mP4z8AAAAMBAQD3A0FDAAAAAElFTkSuQmCC";
	private String phone;
	private FirstActivityNew home;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		DeviceSeriableinformation.getInstance().mDevice.clear();
		phone = TestSupport.newAccount("center1");
	}

	@After
	public void tearDown() {
		AccountSteps.close();
	}

	/** App start with the saved account → home → the head picture opens the user center. */
	private ActivityUserCenter open() throws Exception {
		MenuActivity menu = AccountSteps.startLoggedIn(phone, "center1");
		home = (FirstActivityNew) menu.getCurrentActivity();
		while (TestSupport.nextStarted() != null) {
			// drop the tab screens
		}
		home.findViewById(R.id.imageview_usercenter).performClick();
		return TestSupport.start(TestSupport.nextStarted());
	}

	private static void tap(android.view.View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Dialog waitForDialog() {
		Dialog[] d = new Dialog[1];
		TestSupport.waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing());
		return d[0];
	}

	@Test
	public void headPictureAndUpdateCheck() throws Exception {
		TestSupport.post(Constant.ACTION_ADDNEWROLE, "userid", phone, "family_no", phone, "modetype", "1",
				"headerimage", PNG);
		ActivityUserCenter center = open();
		File cached = new File(Constant.getimagebasepath()
				+ MD5Util.getStringMd5(FamilyUserInformation.getInstance().family_no + ".jpg"));
		TestSupport.waitFor(() -> cached.exists());
		ImageView head = (ImageView) center.findViewById(R.id.imageview_set_head);
		assertNotEquals(R.drawable.image_head, shadowOf(head.getDrawable()).getCreatedFromResId());

		// the server has a newer version: the dialog's OK opens its address
		tap(center.findViewById(R.id.layout_update_soft));
		tap(waitForDialog().findViewById(R.id.dialog_positive_button));
		Intent view = TestSupport.nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(TestSupport.server() + "download/hbunicom-2.apk", view.getDataString());

		// the same version as installed: "latest"
		shadowOf(center.getPackageManager()).getInternalMutablePackageInfo(center.getPackageName()).versionCode = 2;
		tap(center.findViewById(R.id.layout_update_soft));
		TestSupport.waitFor(() -> "该版本是最新版本".equals(AccountSteps.toast()));
	}

	@Test
	public void deviceAndAgreementRows() throws Exception {
		ActivityUserCenter center = open();
		tap(center.findViewById(R.id.layout_manager_device));
		assertEquals(center.getString(R.string.devicetoast), AccountSteps.toast());
		assertNull(TestSupport.nextStarted());

		tap(center.findViewById(R.id.layout_agreeend));
		ActivityStatement statement = TestSupport.start(TestSupport.nextStarted());
		assertEquals(center.getString(R.string.account_statement),
				((TextView) statement.findViewById(R.id.statement_text)).getText().toString());
		tap(statement.findViewById(R.id.back));
		assertTrue(statement.isFinishing());

		// bound with a product code: the device manager opens for it
		String code = "P" + phone;
		TestSupport.post(Constant.ACTION_TAKENEWPRODUCT, "userbh", phone, "product_code", code);
		center = open();
		tap(center.findViewById(R.id.layout_manager_device));
		Intent manager = TestSupport.nextStarted();
		assertEquals(ActivityDeviceManager.class.getName(), manager.getComponent().getClassName());
		assertEquals(code, manager.getStringExtra("productcode"));
	}

	@Test
	public void profileIsLoadedSavedAndReloaded() throws Exception {
		ActivityUserCenter center = open();
		tap(center.findViewById(R.id.layout_userdetail));
		Intent profile = TestSupport.nextStarted();
		ActivityUserInfoModify modify = TestSupport.start(profile);
		EditText nikename = (EditText) modify.findViewById(R.id.edit_nikename);
		TestSupport.waitFor(() -> nikename.getText().toString().equals(phone));
		nikename.setText("小明");
		((EditText) modify.findViewById(R.id.edit_occupation)).setText("教师");
		tap(modify.findViewById(R.id.button_save));
		TestSupport.waitFor(() -> modify.isFinishing());
		assertEquals(modify.getString(R.string.account_savesuccess), AccountSteps.toast());

		ActivityUserInfoModify again = TestSupport.start(profile);
		EditText occupation = (EditText) again.findViewById(R.id.edit_occupation);
		TestSupport.waitFor(() -> occupation.getText().toString().equals("教师"));
		assertEquals("小明", ((EditText) again.findViewById(R.id.edit_nikename)).getText().toString());
		assertEquals(phone, ((EditText) again.findViewById(R.id.edit_mobile)).getText().toString());
	}

	@Test
	public void logoutClearsTheAccountAndClosesHome() throws Exception {
		ActivityUserCenter center = open();
		tap(center.findViewById(R.id.button_center_regist));
		tap(waitForDialog().findViewById(R.id.dialog_positive_button));
		assertNull(SharedPreferenceutil.getAppAccount());
		assertNull(SharedPreferenceutil.getAppPassword());
		assertEquals(LogionActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
		assertTrue(center.isFinishing());
		assertEquals(FirstActivityNew.EXIT_RESULT_BACK, shadowOf(center).getResultCode());
		home.onActivityResult(FirstActivityNew.EXIT_RESULT, shadowOf(center).getResultCode(), null);
		assertTrue(home.isFinishing());
	}
}
