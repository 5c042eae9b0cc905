/*
 * Supplies one set of linear estimates for body composition. Each estimate first branches on
 * fatBiasCorrect, then on gender, to choose a constant and coefficients for height, impedance and
 * age. It returns 0.0 when the gender code is neither Male nor Female.
 */
package com.calrovia.bodyformula;

public final class FdaFormula extends BodyFormula {
	@Override
	public final double calculateBmi(double weight, double height) {
		// Weight divided by height squared: weight 70 and height 1.75 give 70/1.75/1.75 ≈ 22.86. A
		// height of zero yields Infinity or NaN rather than an exception, since this is double
		// arithmetic.
		return weight / height / height;
	}
	@Override
	public final double getRangeFactor(int impedance) {
        // From 410 upward the factor grows linearly from 400: impedance 450 gives 0.3*50 = 15.0.
        // Any value below 410 returns 3.0, which matches the formula's value at 410, so the result
        // is continuous and never below 3.0.
        return impedance >= 410 ? (0.3 * (impedance - 400)) : 3.0;
	}
	@Override
	public final double estimateBodyFat(int gender, double impedance, int age, double height, boolean fatBiasCorrect){
		if (fatBiasCorrect)
		{
			switch(gender)
			{
			case BodyFormula.Male:
				return 91.305 + (-1.191 * height - 0.00768 * impedance + 0.08148 * age);
			case BodyFormula.Female:
				return 80.286 + (-1.132 * height - 0.0052 * impedance + 0.07152 * age);
			}
		}
		else
		{
			switch (gender)
			{
			case BodyFormula.Male:
				return 87.51 + (-1.162 * height - 0.00813 * impedance + 0.07594 * age);
			case BodyFormula.Female:
				return 77.721 + (-1.148 * height - 0.00573 * impedance + 0.06448 * age);
			}
		}
		// Reached only for a gender code other than Male or Female, because every matched case
		// returns directly.
		return 0.0;
	}
	@Override
	public final double estimateBoneMass(int gender, double impedance, int age, double height, boolean fatBiasCorrect){
		if (fatBiasCorrect)
		{
			switch(gender)
			{
			case BodyFormula.Male:
				return 8.091 + (-0.0856 * height - 0.000525 * impedance - 0.0403 * age);
			case BodyFormula.Female:
				return 8.309 + (-0.0965 * height - 0.000402 * impedance - age * 0.0389);
			}
		}
		else
		{
			switch (gender)
			{
			case BodyFormula.Male:
				return 7.829 + (-0.0855 * height - 0.000592 * impedance - age * 0.0389);
			case BodyFormula.Female:
				return 7.98 + (-0.0973 * height - 0.000484 * impedance - 0.036 * age);
			}
		}
		return 0.0;
	}
	@Override
	public final double estimateFatFreeMass(int gender, double impedance, int age, double height, boolean fatBiasCorrect){
		if (fatBiasCorrect)
		{
			switch(gender)
			{
			case BodyFormula.Male:
				// Unlike the other estimates, impedance here scales the height coefficient instead
				// of being added on its own, so height and impedance interact.
				return (1.504 + 0.0003835 * impedance) * height + 0.102 * age - 26.565;
			case BodyFormula.Female:
				return (1.511 + 0.0003296 * impedance) * height + 0.104 * age - 17.241;
			}
		}
		else
		{
			switch (gender)
			{
			case BodyFormula.Male:
				return (1.479 + 0.00044 * impedance) * height + age * 0.1 - 21.764;
			case BodyFormula.Female:
				return (1.506 + 0.0003908 * impedance) * height + age * 0.1 - 12.834;
			}
		}
		return 0.0;
	}
	@Override
	public final double estimateBodyWater(int gender, double impedance, int age, double height,boolean fatBiasCorrect){
		if (fatBiasCorrect){
			switch(gender){
				case BodyFormula.Male:
					return 77.389 + (-0.819 * height - 0.00486 * impedance - 0.382 * age);
				case BodyFormula.Female:
					return 59.225 + (-0.685 * height - 0.00283 * impedance - 0.274 * age);
			}
		}else{
			switch (gender){
				case BodyFormula.Male:
					return 74.627 + (-0.811 * height - 0.00565 * impedance - 0.367 * age);
				case BodyFormula.Female:
					return 57.0 + (-0.694 * height - 0.00344 * impedance - 0.255 * age);
			}
		}
		return 0.0;
	}
}
