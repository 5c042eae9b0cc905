package com.quarefen.hbunicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.quarefen.serializable.DeviceSeriableinformation;
import com.quarefen.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register by phone (J4): from the app's first start through the guide's register button. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private RegisterActivity register;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		DeviceSeriableinformation.getInstance().mDevice.clear();
		GuidActivityNew guide = TestSupport.start(SplashActivityTest.startApp());
		guide.findViewById(R.id.not_Login_register).performClick();
		register = TestSupport.start(TestSupport.nextStarted());
	}

	private void register(String account, String password) {
		((EditText) register.findViewById(R.id.account)).setText(account);
		((EditText) register.findViewById(R.id.password)).setText(password);
		register.findViewById(R.id.register).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newPhoneRegistersAndCanLogIn() throws Exception {
		String phone = TestSupport.newPhone();
		register(phone, "mypass");
		TestSupport.waitFor(() -> register.isFinishing());
		assertEquals(register.getString(R.string.userregistersuccess), AccountSteps.toast());
		assertEquals("0000", TestSupport.post(Constant.ACTION_LOGION, "username", phone, "passwd",
				Constant.encryptSha256("mypass")).getString("ret_code"));
	}

	@Test
	public void phoneRulesAndTakenAccountAreRefused() throws Exception {
		register("", "mypass");
		assertEquals(register.getString(R.string.pleasenotnull), AccountSteps.toast());
		register("1861234567", "mypass");
		assertEquals(register.getString(R.string.phonetrue), AccountSteps.toast());
		register("13912345678", "mypass");
		assertEquals(register.getString(R.string.pleaseentrywow), AccountSteps.toast());
		assertEquals("1002", TestSupport.post(Constant.ACTION_CKECKIDDENTIDY, "username", "13912345678")
				.getString("ret_code"));

		String taken = TestSupport.newAccount("first");
		register(taken, "second");
		TestSupport.waitFor(() -> Constant.judgeerrorcode("1001").equals(AccountSteps.toast()));
		assertFalse(register.isFinishing());
		assertTrue(register.findViewById(R.id.register).isClickable());
	}
}
