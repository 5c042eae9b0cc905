/*
 * Declares the body-composition estimates a formula must supply: BMI, a range factor, and fat,
 * bone, fat-free mass and water from gender, impedance, age and height. Gender is passed as the
 * int codes Male=0 and Female=1. createFormula picks the implementation by a version string.
 */
package com.calrovia.bodyformula;

public abstract class BodyFormula {
	public static final String fda = "FDA";
	public static final int Male = 0;
	public static final int Female = 1;
	public abstract double calculateBmi(double weight, double height);
	public abstract double getRangeFactor(int impedance);
	public abstract double estimateBodyFat(int gender, double impedance, int age,
                                           double height, boolean fatBiasCorrect);
	public abstract double estimateBoneMass(int gender, double impedance, int age,
                                            double height, boolean fatBiasCorrect);
	public abstract double estimateFatFreeMass(int gender, double impedance, int age,
                                               double height, boolean fatBiasCorrect);
	public abstract double estimateBodyWater(int gender, double impedance, int age,
                                             double height, boolean fatBiasCorrect);
	/**
	 * Only the exact string held in fda selects FdaFormula. Any other version, including null,
	 * returns null, so callers must check the result before using it.
	 */
	public static final BodyFormula createFormula(String version) {
		if (fda.equals(version))
			return new FdaFormula();
		return null;
	}
}
