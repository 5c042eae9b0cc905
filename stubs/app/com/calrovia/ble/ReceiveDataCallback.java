package com.calrovia.ble;

import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.PedometerData;

/**
 * Stand-in for the BLE device SDK (no device hardware here): receives the readings of the measure
 * devices; a caller overrides the kinds it wants.
 */
public abstract class ReceiveDataCallback {
	public void onReceiveBloodPressureData(BloodPressureData bpData) {
	}

	public void onReceivePedometerData(PedometerData pdData) {
	}
}
