package com.quarefen.hbunicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quarefen.serializable.DeviceSeriableinformation;
import com.quarefen.serializable.FamilyUserInformation;
import com.quarefen.util.Constant;
import com.quarefen.util.SharedPreferenceutil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Log in (J3): from the app's first start through the guide's login button. */
@RunWith(RobolectricTestRunner.class)
public class LogionActivityTest {
	private String phone;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		DeviceSeriableinformation.getInstance().mDevice.clear();
		phone = TestSupport.newAccount("secret1");
	}

	/** App start → guide → login screen. */
	static LogionActivity openLogin() throws Exception {
		GuidActivityNew guide = TestSupport.start(SplashActivityTest.startApp());
		guide.findViewById(R.id.not_Login_Login).performClick();
		return TestSupport.start(TestSupport.nextStarted());
	}

	/** Types the account and password and taps the login button. */
	static void logIn(LogionActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.account)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.logionin).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent waitForScreen() {
		Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted()) != null);
		return next[0];
	}

	@Test
	public void rightPasswordOpensTheMenuAndSavesTheUser() throws Exception {
		LogionActivity login = openLogin();
		logIn(login, phone, "secret1");
		assertEquals(MenuActivity.class.getName(), waitForScreen().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(phone, FamilyUserInformation.getInstance().family_no);
		assertTrue(new File(Constant.getbasepath() + "hbunicomsbject3").exists());
		assertEquals(phone, SharedPreferenceutil.getAppAccount());
		assertNull(SharedPreferenceutil.getAppPassword());

		// with "remember" the password is kept for the next start's auto-login
		login = TestSupport.start(new Intent(login, LogionActivity.class));
		((CheckBox) login.findViewById(R.id.ck_rember)).setChecked(true);
		logIn(login, phone, "secret1");
		assertEquals(MenuActivity.class.getName(), waitForScreen().getComponent().getClassName());
		assertEquals("secret1", SharedPreferenceutil.getAppPassword());
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
		LogionActivity login = openLogin();
		logIn(login, phone, "");
		assertEquals(login.getString(R.string.pleasenotnull), AccountSteps.toast());

		logIn(login, phone, "wrong");
		TestSupport.waitFor(() -> Constant.judgeerrorcode("1003").equals(AccountSteps.toast()));
		assertEquals("", ((EditText) login.findViewById(R.id.account)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
		assertNull(TestSupport.nextStarted());
	}

	@Test
	public void linksOpenRegisterAndPasswordReset() throws Exception {
		LogionActivity login = openLogin();
		login.findViewById(R.id.retrieve_password).performClick();
		assertEquals(RegisterActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
		login.findViewById(R.id.updatepassword).performClick();
		assertEquals(RetrievepasswordActivity.class.getName(),
				TestSupport.nextStarted().getComponent().getClassName());
	}
}
