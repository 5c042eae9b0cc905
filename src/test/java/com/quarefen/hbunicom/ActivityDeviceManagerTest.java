/*
 * Binds a device to a fresh account through the server, logs in, then walks from the menu's head
 * picture through the user center to the device manager and confirms the unbind dialog. It then
 * checks the local bind flag, the toast, and that the server no longer holds the binding.
 */
package com.quarefen.hbunicom;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarefen.serializable.FamilyUserInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unbinding the network monitor from the user center. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDeviceManagerTest {

	@Test
	public void unbindTheNetworkMonitor() throws Exception {
		String phone = newAccount();
		// Prefixing the phone keeps the product code unique to each new account.
		String code = "GP" + phone;
		// "0000" is the success code these tests expect from the server.
		assertEquals("0000", post("binddevice", "product_code", code, "product_name", "", "product_barcode", "",
				"node_id", "19053", "userbh", phone).getString("ret_code"));
		MenuActivity menu = startLoggedIn(phone);
		assertEquals("1", FamilyUserInformation.getInstance().isbind);

		menu.getCurrentActivity().findViewById(R.id.imageview_usercenter).performClick();
		ActivityUserCenter center = follow();
		center.findViewById(R.id.layout_manager_device).performClick();
		ActivityDeviceManager manager = follow();
		assertEquals(code, text(manager, R.id.textview_device_number));

		manager.findViewById(R.id.button_device_bunding).performClick();
		latestDialog().findViewById(R.id.dialog_positive_button).performClick();
		// The manager finishes only after the unbind reply has been handled.
		waitFor(manager::isFinishing);
		assertEquals("0", FamilyUserInformation.getInstance().isbind);
		assertEquals(manager.getString(R.string.relivetitle), toast());
		// the server holds no binding any more
		assertEquals("1005", post("unbinddevice", "product_code", code, "userbh", phone).getString("ret_code"));
		// Running the remaining queued work must not bring the manager back.
		idle();
		assertTrue(manager.isFinishing());
	}
}
