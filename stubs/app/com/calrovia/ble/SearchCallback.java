package com.calrovia.ble;

import com.calrovia.ble.bean.LsDeviceInfo;

/**
 * Stand-in for the BLE device SDK (no device hardware here): told of each device a search finds.
 */
public abstract class SearchCallback {
	public abstract void onSearchResults(LsDeviceInfo lsDevice);
}
