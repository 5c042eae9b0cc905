/*
 * Mutable holder for one kitchen scale reading with value equality. equals and hashCode both cover
 * all eight fields, so readings with equal fields produce equal hashes. toString prints every
 * field.
 */
package com.calrovia.ble.bean;

import java.util.List;

public class KitchenScaleData {
	private String deviceId;
	private String deviceSn;
	private double weight;
	private int battery;
	private String unit;
	private int countDownSeconds;
	private int sectionWeight;
	/**
	 * Raw List with no element type; equals and hashCode defer to the list's own equals and
	 * hashCode.
	 */
	private List measureStatus;
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// KitchenScaleData, even with identical fields.
		if(obj == null || this.getClass() != obj.getClass()) {
			return false;
		}
		
		KitchenScaleData other = (KitchenScaleData)obj;
		if (this.battery != other.battery) return false;
		if (this.countDownSeconds != other.countDownSeconds) return false;
		if (this.deviceId == null ? other.deviceId != null : !this.deviceId.equals(other.deviceId)) return false;
		if (this.deviceSn == null ? other.deviceSn != null : !this.deviceSn.equals(other.deviceSn)) return false;
		if (this.measureStatus == null ? other.measureStatus != null : !this.measureStatus.equals(other.measureStatus)) return false;
		if (this.sectionWeight != other.sectionWeight) return false;
		if (this.unit == null ? other.unit !=null : !this.unit.equals(other.unit)) return false;
		// Comparing bit patterns makes NaN equal NaN and keeps 0.0 and -0.0 apart, matching how
		// hashCode treats weight.
		if (Double.doubleToLongBits(this.weight) != Double.doubleToLongBits(other.weight)) return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		// Each step multiplies by 31 and adds one field's hash, with null fields counting as 0;
		// starting at 31 + battery is the usual 31 * 1 + battery seed.
		int result = prime + this.battery;
		result = prime * result + countDownSeconds;
		result = prime * result + (this.deviceId == null ? 0 : this.deviceId.hashCode());
		result = prime * result + (this.deviceSn == null ? 0 : this.deviceSn.hashCode());
		result = prime * result + (this.measureStatus == null ? 0 : this.measureStatus.hashCode());
		result = prime * result + (this.sectionWeight);
		result = prime * result + (this.unit == null ? 0 : this.unit.hashCode());
		// Folds the 64-bit weight pattern into an int by XORing the high half onto the low half,
		// the same mixing Double.hashCode uses.
		long tempLong = Double.doubleToLongBits(this.weight);
		result = prime * result + (int)(tempLong ^ (tempLong >>> 32 ));
		return result;
	}
	
	public int getBattery() {
		return battery;
	}

	public int getCountDownSeconds() {
		return countDownSeconds;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public List getMeasureStatus() {
		return measureStatus;
	}

	public int getSectionWeight() {
		return sectionWeight;
	}

	public String getUnit() {
		return unit;
	}
	
	public double getWeight() {
		return weight;
	}
	

	public void setBattery(int battery) {
		this.battery = battery;
	}
	
	public void setCountDownSeconds(int countDownSeconds) {
		this.countDownSeconds = countDownSeconds;
	}
   
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show up in equals,
	 * hashCode and toString.
	 */
	public void setMeasureStatus(List measureStatus) {
		this.measureStatus = measureStatus;
	}

	public void setSectionWeight(int sectionWeight) {
		this.sectionWeight = sectionWeight;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public void setWeight(double weight) {
		this.weight = weight;
	}
	

	@Override
	public String toString() {
		return "KitchenScaleData [deviceId=" + deviceId + ", deviceSn="
				+ deviceSn + ", weight=" + weight + ", battery=" + battery
				+ ", unit=" + unit + ", countDownSeconds=" + countDownSeconds
				+ ", sectionWeight=" + sectionWeight + ", measureStaus="
				+ measureStatus + "]";
	}
}
