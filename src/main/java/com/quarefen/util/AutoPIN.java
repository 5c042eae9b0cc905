/*
 * Calls BluetoothDevice pairing methods by name through reflection on the given class. Each helper
 * returns the boolean the invoked method reports, except setPin, and lets lookup or invocation
 * exceptions reach the caller.
 */
package com.quarefen.util;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

public class AutoPIN {
	public static boolean cancelBondProcess(Class btClass,
			BluetoothDevice device) throws Exception {
		return ((Boolean) btClass.getMethod("cancelBondProcess").invoke(
				device)).booleanValue();
	}

	public static boolean cancelPairingUserInput(Class btClass,
			BluetoothDevice device) throws Exception {
		// The lookup comes first, so a missing method throws before the bond process is cancelled;
		// the cancel result itself is discarded.
		Method cancelInput = btClass.getMethod("cancelPairingUserInput");
		cancelBondProcess(btClass, device);
		return ((Boolean) cancelInput.invoke(device))
				.booleanValue();
	}

	public static boolean createBond(Class btClass,
			BluetoothDevice device) throws Exception {
		return ((Boolean) btClass.getMethod("createBond").invoke(
				device)).booleanValue();
	}

	/**
	 * 设置PIN
	 */
	public static boolean setPin(Class btClass,
			BluetoothDevice device, String pin)
			throws Exception {
		// The PIN is passed as bytes in the platform default charset; any failure is only printed.
		try {
			Method setPin = btClass.getDeclaredMethod("setPin",
					new Class[] { byte[].class });
			((Boolean) setPin.invoke(device,
					new Object[] { pin.getBytes() })).booleanValue();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns true even when the lookup or call failed, so the result carries no outcome.
		return true;
	}

	public static boolean removeBond(Class btClass,
			BluetoothDevice device) throws Exception {
		return ((Boolean) btClass.getMethod("removeBond").invoke(
				device)).booleanValue();
	}
}
