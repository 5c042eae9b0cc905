package com.quarefen.hbunicom;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.quarefen.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.smssdk.SMSSDK;

/** Password reset by SMS code (J5): app start → guide → login → "forgot password". */
@RunWith(RobolectricTestRunner.class)
public class RetrievepasswordActivityTest {
	private RetrievepasswordActivity reset;

	@Before
	public void openReset() throws Exception {
		LogionActivityTest.openLogin().findViewById(R.id.updatepassword).performClick();
		reset = start(nextStarted());
	}

	private void type(int id, String text) {
		((EditText) reset.findViewById(id)).setText(text);
	}

	private void tap(int id) {
		reset.findViewById(id).performClick();
		idle();
	}

	/** Asks for a code for the phone and waits until the phone has it. */
	private void askCode(String phone) {
		type(R.id.phonenumber, phone);
		tap(R.id.getyanz);
		// The message is sent off the main thread, so the test waits until one for that phone
		// exists.
		waitFor(() -> SMSSDK.readMessage(phone) != null);
	}

	private static String loginCode(String phone, String password) throws Exception {
		return post(Constant.ACTION_LOGION, "username", phone, "passwd", Constant.encryptSha256(password))
				.getString("ret_code");
	}

	@Test
	public void rightCodeSetsTheNewPassword() throws Exception {
		String phone = newAccount();
		askCode(phone);
		// Removing every non-digit from the message leaves only the code to type.
		type(R.id.identifying_code, SMSSDK.readMessage(phone).replaceAll("\\D", ""));
		type(R.id.entrypasswords, "newpass");
		tap(R.id.submit);
		assertScreen(LogionActivity.class, waitForStarted());
		assertEquals(reset.getString(R.string.updatepasswordsuccess), toast());
		assertEquals("0000", loginCode(phone, "newpass"));
	}

	@Test
	public void unknownPhoneAndWrongCodeAreRefused() throws Exception {
		String unknown = newPhone();
		type(R.id.phonenumber, unknown);
		tap(R.id.getyanz);
		waitFor(() -> reset.getString(R.string.registercheckuser).equals(toast()));
		// An unregistered phone is refused with a toast and no message is sent to it.
		assertNull(SMSSDK.readMessage(unknown));

		String phone = newAccount();
		// The button is made clickable again so the second request can be sent from the same
		// screen.
		reset.findViewById(R.id.getyanz).setClickable(true);
		askCode(phone);
		type(R.id.identifying_code, "0000");
		type(R.id.entrypasswords, "newpass");
		tap(R.id.submit);
		waitFor(() -> reset.getString(R.string.yanzhengmaerror).equals(toast()));
		assertNull(nextStarted());
		// After the rejected reset, logging in with the new password gets the same code a wrong
		// password gets in LogionActivityTest, so the old password still stands.
		assertEquals("1003", loginCode(phone, "newpass"));
	}
}
