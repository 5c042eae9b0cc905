package com.calrovia.ble.bean;

/**
 * Stand-in for the BLE device SDK (no device hardware here): one sleep record as SleepAnalyzer
 * fills it. The status string holds one intensity digit per 5-minute slot.
 */
public class SleepData {
	private long startTime;
	private long endTime;
	private String sleepStatus = "";
	private int deepSleep;
	private int somnolence;
	private int wakeUp;
	private int timeWakeUp;
	private int avgLevel;

	public SleepData() {
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getSleepStatus() {
		return sleepStatus;
	}

	public void setSleepStatus(String sleepStatus) {
		this.sleepStatus = sleepStatus;
	}

	public char[] getSleepStatusArray() {
		return sleepStatus.toCharArray();
	}

	public int getDeepSleep() {
		return deepSleep;
	}

	public void setDeepSleep(int deepSleep) {
		this.deepSleep = deepSleep;
	}

	public int getSomnolence() {
		return somnolence;
	}

	public void setSomnolence(int somnolence) {
		this.somnolence = somnolence;
	}

	public int getWakeUp() {
		return wakeUp;
	}

	public void setWakeUp(int wakeUp) {
		this.wakeUp = wakeUp;
	}

	public void setTimeWakeUp(int timeWakeUp) {
		this.timeWakeUp = timeWakeUp;
	}

	public void setAvgLevel(int avgLevel) {
		this.avgLevel = avgLevel;
	}
}
