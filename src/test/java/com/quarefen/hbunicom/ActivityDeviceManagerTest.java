package com.quarefen.hbunicom;

import static com.quarefen.booldpressure.BpSteps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quarefen.booldpressure.BpSteps;
import com.quarefen.serializable.FamilyUserInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unbinding the network monitor from the user center. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDeviceManagerTest {

	@Before
	public void noteRequests() {
		BpSteps.noteRequests();
	}

	@After
	public void finishRequests() {
		BpSteps.finishRequests();
	}

	@Test
	public void unbindTheNetworkMonitor() throws Exception {
		TestSupport.server();
		String phone = TestSupport.newAccount(BpSteps.PASSWORD);
		String code = "GP" + phone;
		assertEquals("0000", TestSupport.post("binddevice", "product_code", code, "product_name", "",
				"product_barcode", "", "node_id", "19053", "userbh", phone).getString("ret_code"));
		MenuActivity menu = TestSupport.startLoggedIn(phone, BpSteps.PASSWORD);
		assertEquals("1", FamilyUserInformation.getInstance().isbind);

		menu.getCurrentActivity().findViewById(R.id.imageview_usercenter).performClick();
		ActivityUserCenter center = TestSupport.follow();
		center.findViewById(R.id.layout_manager_device).performClick();
		ActivityDeviceManager manager = TestSupport.follow();
		assertEquals(code, ((TextView) manager.findViewById(R.id.textview_device_number)).getText().toString());

		manager.findViewById(R.id.button_device_bunding).performClick();
		BpSteps.latestDialog().findViewById(R.id.dialog_positive_button).performClick();
		TestSupport.waitFor(manager::isFinishing);
		assertEquals("0", FamilyUserInformation.getInstance().isbind);
		assertEquals(manager.getString(R.string.relivetitle), BpSteps.toastText());
		// the server holds no binding any more
		assertEquals("1005", TestSupport.post("unbinddevice", "product_code", code, "userbh", phone)
				.getString("ret_code"));
		idle();
		assertTrue(manager.isFinishing());
	}
}
