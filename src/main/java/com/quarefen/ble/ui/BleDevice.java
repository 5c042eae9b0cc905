package com.quarefen.ble.ui;

/**
 * A device found by a Bluetooth search, as the search list shows it.
 */
public class BleDevice {
	private String name;
	private String deviceType;
	private String broadcastId;
	private int pairStatus;
	private String protocolType;
	private String modelNumber;

	public BleDevice(String name, String deviceType, String broadcastId,
			int pairStatus, String protocolType, String modelNumber) {
		this.name = name;
		this.deviceType = deviceType;
		this.broadcastId = broadcastId;
		this.pairStatus = pairStatus;
		this.protocolType = protocolType;
		this.modelNumber = modelNumber;
	}

	public String getName() {
		return name;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getBroadcastId() {
		return broadcastId;
	}

	public int getPairStatus() {
		return pairStatus;
	}

	public String getProtocolType() {
		return protocolType;
	}

	public String getModelNumber() {
		return modelNumber;
	}
}
