package com.calrovia.ble.bean;

/**
 * Stand-in for the BLE device SDK (no device hardware here): a user slot of a multi-user device.
 */
public class DeviceUserInfo {
}
