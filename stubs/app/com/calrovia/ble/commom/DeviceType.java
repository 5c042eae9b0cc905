package com.calrovia.ble.commom;

/**
 * Stand-in for the BLE device SDK (no device hardware here): the device kinds a search can ask for.
 */
public enum DeviceType {
	SPHYGMOMANOMETER, FAT_SCALE, WEIGHT_SCALE, PEDOMETER, HEIGHT_RULER
}
