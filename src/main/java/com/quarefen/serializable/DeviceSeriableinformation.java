/*
 * Shares a growing list of Device entries where the last one added is treated as the current
 * device.
 */
package com.quarefen.serializable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 添加的新设备
 * 
 */

public class DeviceSeriableinformation implements Serializable {

	private static final long serialVersionUID = -4719903625638334329L;

	private static DeviceSeriableinformation instance = null;

	public static DeviceSeriableinformation getInstance() {
		synchronized (DeviceSeriableinformation.class) {
			if (instance == null) {
				instance = new DeviceSeriableinformation();

			}
			return instance;
		}
	}

	public ArrayList<Device> mDevice = new ArrayList<Device>();

	public int getDeviceCurrentIndex() {
		// Returns -1 for an empty list, which getDevice() then turns into null.
		return mDevice.size() - 1;
	}

	public Device addDevice() {
		Device mDevices = new Device();
		mDevice.add(mDevices);
		return mDevices;
	}

	/**
	 * For three devices this reads index 2; after removelastDevice it reads index 1.
	 */
	public Device getDevice() {
		return getDevice(getDeviceCurrentIndex());
	}

	public Device getDevice(int postion) {
		return (postion >= 0 && postion < mDevice.size()) ? mDevice
				.get(postion) : null;
	}

	public void clearuserinfprmation() {
		mDevice.clear();
	}

	public void removelastDevice() {
		// Removing from an empty list is skipped.
		if (getmDevicesize() > 0) {
			mDevice.remove(getmDevicesize() - 1);
		}
	}

	public int getmDevicesize() {
		return mDevice.size();
	}
}
