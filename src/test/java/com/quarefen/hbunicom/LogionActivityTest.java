package com.quarefen.hbunicom;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.quarefen.serializable.FamilyUserInformation;
import com.quarefen.util.Constant;
import com.quarefen.util.SharedPreferenceutil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Log in (J3): from the app's first start through the guide's login button. */
@RunWith(RobolectricTestRunner.class)
public class LogionActivityTest {

	/** App start → guide → login screen. */
	static LogionActivity openLogin() throws Exception {
		// With no saved account the splash opens the guide, so the intent startApp returns is
		// started here as GuidActivityNew.
		GuidActivityNew guide = start(startApp());
		guide.findViewById(R.id.not_Login_Login).performClick();
		// Under Robolectric the click only records the intent it starts; the login screen runs
		// once it is started from that intent.
		return start(nextStarted());
	}

	/** Types the account and password and taps the login button. */
	static void logIn(LogionActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.account)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.logionin).performClick();
		idle();
	}

	@Test
	public void rightPasswordOpensTheMenuAndSavesTheUser() throws Exception {
		String phone = newAccount();
		LogionActivity login = openLogin();
		logIn(login, phone, PASSWORD);
		assertScreen(MenuActivity.class, waitForStarted());
		// The login screen ends itself once the menu opens.
		assertTrue(login.isFinishing());
		assertEquals(phone, FamilyUserInformation.getInstance().family_no);
		assertTrue(new File(Constant.getbasepath() + "hbunicomsbject3").exists());
		assertEquals(phone, SharedPreferenceutil.getAppAccount());
		// Without the remember box ticked only the account is saved and the password stays unset.
		assertNull(SharedPreferenceutil.getAppPassword());

		// with "remember" the password is kept for the next start's auto-login
		login = start(LogionActivity.class);
		((CheckBox) login.findViewById(R.id.ck_rember)).setChecked(true);
		logIn(login, phone, PASSWORD);
		assertScreen(MenuActivity.class, waitForStarted());
		assertEquals(PASSWORD, SharedPreferenceutil.getAppPassword());
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
		String phone = newAccount();
		LogionActivity login = openLogin();
		logIn(login, phone, "");
		// An empty password is refused before any request is sent, so the toast is already there.
		assertEquals(login.getString(R.string.pleasenotnull), toast());

		logIn(login, phone, "wrong");
		waitFor(() -> Constant.judgeerrorcode("1003").equals(toast()));
		assertEquals("", text(login, R.id.account));
		assertEquals("", text(login, R.id.password));
		// A refused login clears both fields and opens no screen.
		assertNull(nextStarted());
	}
}
