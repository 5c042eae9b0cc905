package com.calrovia.ble.bean;

/**
 * Stand-in for the BLE device SDK (no device hardware here): one sample of a pedometer (bracelet),
 * made by LsBleManager.simulatePedometer, or directly (e.g. as input of SleepAnalyzer).
 */
public class PedometerData {
	/** yyyy-MM-dd HH:mm:ss */
	private String date;
	private int walkSteps;
	private int runSteps;
	private double calories;
	private int distance;
	private int sleepStatus;
	private int intensityLevel;

	public PedometerData(String date, int walkSteps, int runSteps, double calories, int distance,
			int sleepStatus, int intensityLevel) {
		this.date = date;
		this.walkSteps = walkSteps;
		this.runSteps = runSteps;
		this.calories = calories;
		this.distance = distance;
		this.sleepStatus = sleepStatus;
		this.intensityLevel = intensityLevel;
	}

	public String getDate() {
		return date;
	}

	public int getWalkSteps() {
		return walkSteps;
	}

	public int getRunSteps() {
		return runSteps;
	}

	public double getCalories() {
		return calories;
	}

	public int getDistance() {
		return distance;
	}

	public int getSleepStatus() {
		return sleepStatus;
	}

	public int getIntensityLevel() {
		return intensityLevel;
	}
}
