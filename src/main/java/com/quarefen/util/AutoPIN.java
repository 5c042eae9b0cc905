package com.quarefen.util;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

public class AutoPIN {
	/**
	 * Calls hidden BluetoothDevice methods by reflection; a missing method or failed invoke
	 * propagates as an exception to the caller.
	 */
	public static boolean cancelBondProcess(Class paramClass,
			BluetoothDevice paramBluetoothDevice) throws Exception {
		return ((Boolean) paramClass.getMethod("cancelBondProcess").invoke(
				paramBluetoothDevice)).booleanValue();
	}

	public static boolean cancelPairingUserInput(Class paramClass,
			BluetoothDevice paramBluetoothDevice) throws Exception {
		// The method is looked up first, and the bond process is cancelled before user input is
		// cancelled.
		Method localMethod = paramClass.getMethod("cancelPairingUserInput");
		cancelBondProcess(paramClass, paramBluetoothDevice);
		return ((Boolean) localMethod.invoke(paramBluetoothDevice))
				.booleanValue();
	}

	public static boolean createBond(Class paramClass,
			BluetoothDevice paramBluetoothDevice) throws Exception {
		return ((Boolean) paramClass.getMethod("createBond").invoke(
				paramBluetoothDevice)).booleanValue();
	}

	/**
	 * 设置PIN
	 */
	public static boolean setPin(Class paramClass,
			BluetoothDevice paramBluetoothDevice, String paramString)
			throws Exception {
		// Always returns true, even when the reflective call fails, because failures are printed
		// and swallowed. The PIN bytes use the platform default charset.
		try {
			Method setPin = paramClass.getDeclaredMethod("setPin",
					new Class[] { byte[].class });
			((Boolean) setPin.invoke(paramBluetoothDevice,
					new Object[] { paramString.getBytes() })).booleanValue();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public static boolean removeBond(Class paramClass,
			BluetoothDevice paramBluetoothDevice) throws Exception {
		return ((Boolean) paramClass.getMethod("removeBond").invoke(
				paramBluetoothDevice)).booleanValue();
	}
}
