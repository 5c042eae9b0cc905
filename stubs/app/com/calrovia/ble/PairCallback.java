package com.calrovia.ble;

import com.calrovia.ble.bean.DeviceUserInfo;
import com.calrovia.ble.bean.LsDeviceInfo;

import java.util.List;

/**
 * Stand-in for the BLE device SDK (no device hardware here): told how a pairing ended
 * (status 0 = paired).
 */
public abstract class PairCallback {
	public abstract void onDiscoverUserInfo(List<DeviceUserInfo> userList);

	public abstract void onPairResults(LsDeviceInfo lsDevice, int pairStatus);
}
