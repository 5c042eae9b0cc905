package com.calrovia.ble.bean;

/**
 * Stand-in for the BLE device SDK (no device hardware here): one reading of a blood-pressure
 * monitor, made by LsBleManager.simulateBloodPressure.
 */
public class BloodPressureData {
	private String broadcastId;
	private float systolic;
	private float diastolic;
	private float pulseRate;
	/** yyyy-MM-dd HH:mm:ss */
	private String date;

	public BloodPressureData(String broadcastId, float systolic, float diastolic, float pulseRate, String date) {
		this.broadcastId = broadcastId;
		this.systolic = systolic;
		this.diastolic = diastolic;
		this.pulseRate = pulseRate;
		this.date = date;
	}

	public String getBroadcastId() {
		return broadcastId;
	}

	public float getSystolic() {
		return systolic;
	}

	public float getDiastolic() {
		return diastolic;
	}

	public float getPulseRate() {
		return pulseRate;
	}

	public String getDate() {
		return date;
	}
}
