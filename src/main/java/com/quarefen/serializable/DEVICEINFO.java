/*
 * A plain serializable record of a device's identifiers, name, type, versions, manufacturer,
 * model, protocol and user numbers. Each field is reached through one getter and one setter with
 * no checks or conversion. Strings stay null and ints stay zero until they are set, and whatever a
 * setter receives, null included, is stored as given.
 */
package com.quarefen.serializable;

import java.io.Serializable;

/**
 * A paired Bluetooth device as saved on disk (a copy of the SDK's LsDeviceInfo).
 */
public class DEVICEINFO implements Serializable {

	/**
	 * A fixed id lets copies saved earlier still load after recompiling, as long as the fields
	 * stay compatible. Changing it makes those saved copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String broadcastID;
	private String deviceId;
	private String deviceName;
	private String deviceSn;
	private String deviceType;
	private int deviceUserNumber;
	private String firmwareVersion;
	private String hardwareVersion;
	private String manufactureName;
	private int maxUserQuantity;
	private String modelNumber;
	private String password;
	private String protocolType;
	private String softwareVersion;
	private String systemId;

	public String getBroadcastID() {
		return broadcastID;
	}

	public void setBroadcastID(String broadcastID) {
		this.broadcastID = broadcastID;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * An int cannot be null, so a zero here cannot be told apart from a value that was never set.
	 */
	public int getDeviceUserNumber() {
		return deviceUserNumber;
	}

	public void setDeviceUserNumber(int deviceUserNumber) {
		this.deviceUserNumber = deviceUserNumber;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getHardwareVersion() {
		return hardwareVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public String getManufactureName() {
		return manufactureName;
	}

	public void setManufactureName(String manufactureName) {
		this.manufactureName = manufactureName;
	}

	public int getMaxUserQuantity() {
		return maxUserQuantity;
	}

	/**
	 * Stored as given, with no range check against deviceUserNumber or anything else.
	 */
	public void setMaxUserQuantity(int maxUserQuantity) {
		this.maxUserQuantity = maxUserQuantity;
	}

	public String getModelNumber() {
		return modelNumber;
	}

	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getProtocolType() {
		return protocolType;
	}

	public void setProtocolType(String protocolType) {
		this.protocolType = protocolType;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}
}
