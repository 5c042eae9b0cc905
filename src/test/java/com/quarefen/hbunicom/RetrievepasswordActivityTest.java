package com.quarefen.hbunicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quarefen.serializable.DeviceSeriableinformation;
import com.quarefen.util.Constant;

import org.junit.After;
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
	public void setUp() throws Exception {
		TestSupport.server();
		DeviceSeriableinformation.getInstance().mDevice.clear();
		LogionActivity login = LogionActivityTest.openLogin();
		login.findViewById(R.id.updatepassword).performClick();
		reset = AccountSteps.start(TestSupport.nextStarted());
	}

	@After
	public void tearDown() {
		AccountSteps.close();
	}

	private void type(int id, String text) {
		((EditText) reset.findViewById(id)).setText(text);
	}

	private void tap(int id) {
		reset.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rightCodeSetsTheNewPassword() throws Exception {
		String phone = TestSupport.newAccount("oldpass");
		type(R.id.phonenumber, phone);
		tap(R.id.getyanz);
		TestSupport.waitFor(() -> SMSSDK.readMessage(phone) != null);
		String code = SMSSDK.readMessage(phone).replaceAll("\\D", "");
		type(R.id.identifying_code, code);
		type(R.id.entrypasswords, "newpass");
		tap(R.id.submit);
		Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted()) != null);
		assertEquals(LogionActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(reset.getString(R.string.updatepasswordsuccess), AccountSteps.toast());
		assertEquals("0000", TestSupport.post(Constant.ACTION_LOGION, "username", phone, "passwd",
				Constant.encryptSha256("newpass")).getString("ret_code"));
	}

	@Test
	public void unknownPhoneAndWrongCodeAreRefused() throws Exception {
		String unknown = TestSupport.newPhone();
		type(R.id.phonenumber, unknown);
		tap(R.id.getyanz);
		TestSupport.waitFor(() -> reset.getString(R.string.registercheckuser).equals(AccountSteps.toast()));
		assertNull(SMSSDK.readMessage(unknown));

		String phone = TestSupport.newAccount("oldpass");
		type(R.id.phonenumber, phone);
		reset.findViewById(R.id.getyanz).setClickable(true);
		tap(R.id.getyanz);
		TestSupport.waitFor(() -> SMSSDK.readMessage(phone) != null);
		type(R.id.identifying_code, "0000");
		type(R.id.entrypasswords, "newpass");
		tap(R.id.submit);
		TestSupport.waitFor(() -> reset.getString(R.string.yanzhengmaerror).equals(AccountSteps.toast()));
		assertNull(TestSupport.nextStarted());
		assertEquals("1003", TestSupport.post(Constant.ACTION_LOGION, "username", phone, "passwd",
				Constant.encryptSha256("newpass")).getString("ret_code"));
	}
}
