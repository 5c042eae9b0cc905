/*
 * Holds a device's names, ids, versions, password and user counts as plain getters and setters,
 * and parcels them: writeToParcel writes thirteen strings and then three ints, and CREATOR reads
 * them back in that same order, so a field added to one list must be added at the same place in
 * the other.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the BLE device SDK (no device hardware here): what a search reports about a device
 * and what pairing adds to it (id, serial number, password, user number).
 */
public class LsDeviceInfo implements Parcelable {
	private String deviceName;
	private String broadcastID;
	private String deviceId;
	private String deviceSn;
	/** a code of DeviceTypeConstants */
	private String deviceType;
	private String protocolType;
	private String modelNumber;
	private String password;
	private String firmwareVersion;
	private String hardwareVersion;
	private String softwareVersion;
	private String manufactureName;
	private String systemId;
	private int deviceUserNumber;
	private int maxUserQuantity;
	/** 1 = the device is in pairing mode */
	private int pairStatus;

	public LsDeviceInfo() {
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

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

	public String getProtocolType() {
		return protocolType;
	}

	public void setProtocolType(String protocolType) {
		this.protocolType = protocolType;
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

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public String getManufactureName() {
		return manufactureName;
	}

	public void setManufactureName(String manufactureName) {
		this.manufactureName = manufactureName;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public int getDeviceUserNumber() {
		return deviceUserNumber;
	}

	public void setDeviceUserNumber(int deviceUserNumber) {
		this.deviceUserNumber = deviceUserNumber;
	}

	public int getMaxUserQuantity() {
		return maxUserQuantity;
	}

	public void setMaxUserQuantity(int maxUserQuantity) {
		this.maxUserQuantity = maxUserQuantity;
	}

	public int getPairStatus() {
		return pairStatus;
	}

	public void setPairStatus(int pairStatus) {
		this.pairStatus = pairStatus;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(deviceName);
		out.writeString(broadcastID);
		out.writeString(deviceId);
		out.writeString(deviceSn);
		out.writeString(deviceType);
		out.writeString(protocolType);
		out.writeString(modelNumber);
		out.writeString(password);
		out.writeString(firmwareVersion);
		out.writeString(hardwareVersion);
		out.writeString(softwareVersion);
		out.writeString(manufactureName);
		out.writeString(systemId);
		out.writeInt(deviceUserNumber);
		out.writeInt(maxUserQuantity);
		out.writeInt(pairStatus);
	}

	public static final Parcelable.Creator<LsDeviceInfo> CREATOR = new Parcelable.Creator<LsDeviceInfo>() {
		public LsDeviceInfo createFromParcel(Parcel in) {
			LsDeviceInfo d = new LsDeviceInfo();
			d.deviceName = in.readString();
			d.broadcastID = in.readString();
			d.deviceId = in.readString();
			d.deviceSn = in.readString();
			d.deviceType = in.readString();
			d.protocolType = in.readString();
			d.modelNumber = in.readString();
			d.password = in.readString();
			d.firmwareVersion = in.readString();
			d.hardwareVersion = in.readString();
			d.softwareVersion = in.readString();
			d.manufactureName = in.readString();
			d.systemId = in.readString();
			d.deviceUserNumber = in.readInt();
			d.maxUserQuantity = in.readInt();
			d.pairStatus = in.readInt();
			return d;
		}

		public LsDeviceInfo[] newArray(int size) {
			return new LsDeviceInfo[size];
		}
	};
}
