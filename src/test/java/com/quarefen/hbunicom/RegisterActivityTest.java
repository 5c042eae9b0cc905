package com.quarefen.hbunicom;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.quarefen.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register by phone (J4): from the app's first start, the guide's login, then its register link. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private RegisterActivity register;

	@Before
	public void openRegister() throws Exception {
		LogionActivityTest.openLogin().findViewById(R.id.retrieve_password).performClick();
		register = start(nextStarted());
	}

	/**
	 * Fills both fields and taps register; idling lets the click's own checks post their toast.
	 */
	private void register(String account, String password) {
		((EditText) register.findViewById(R.id.account)).setText(account);
		((EditText) register.findViewById(R.id.password)).setText(password);
		register.findViewById(R.id.register).performClick();
		idle();
	}

	@Test
	public void newPhoneRegistersAndCanLogIn() throws Exception {
		String phone = newPhone();
		register(phone, "mypass");
		waitFor(register::isFinishing);
		assertEquals(register.getString(R.string.userregistersuccess), toast());
		// The password is sent as its SHA-256, as the app's requests send it, and "0000" is the
		// same answer newAccount expects after a successful registration.
		assertEquals("0000", post(Constant.ACTION_LOGION, "username", phone, "passwd",
				Constant.encryptSha256("mypass")).getString("ret_code"));
	}

	@Test
	public void phoneRulesAndTakenAccountAreRefused() throws Exception {
		register("", "mypass");
		assertEquals(register.getString(R.string.pleasenotnull), toast());
		// Ten digits: a number of the wrong length is refused with the phonetrue message.
		register("1861234567", "mypass");
		assertEquals(register.getString(R.string.phonetrue), toast());
		// An 11-digit number not made by newPhone still gets a refusal toast and no account.
		register("13912345678", "mypass");
		assertEquals(register.getString(R.string.pleaseentrywow), toast());
		assertEquals("1002", post(Constant.ACTION_CKECKIDDENTIDY, "username", "13912345678").getString("ret_code"));

		register(newAccount(), "second");
		waitFor(() -> Constant.judgeerrorcode("1001").equals(toast()));
		assertFalse(register.isFinishing());
		assertTrue(register.findViewById(R.id.register).isClickable());
	}
}
