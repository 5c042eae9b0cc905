package com.calrovia.ble.commom;

/**
 * Stand-in for the BLE device SDK (no device hardware here): which advertisements a search takes.
 */
public enum BroadcastType {
	ALL, PAIR, NORMAL
}
