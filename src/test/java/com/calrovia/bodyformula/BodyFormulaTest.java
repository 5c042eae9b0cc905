/*
 * Checks that the formula factory knows only the exact name "FDA", and pins the FDA formula's
 * results for fixed inputs.
 */
package com.calrovia.bodyformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BodyFormulaTest {

	@Test
	public void onlyFdaIsKnownAndItsEstimates() {
		BodyFormula f = BodyFormula.createFormula("FDA");
		assertTrue(f instanceof FdaFormula);
		// BMI is weight over height squared: 70 / (1.75 × 1.75) = 70 / 3.0625 ≈ 22.857.
		assertEquals(22.857, f.calculateBmi(70, 1.75), 0.001);
		assertEquals(30.0, f.getRangeFactor(500), 1e-9);
		assertEquals(3.0, f.getRangeFactor(409), 1e-9);
		// impedance 500, age 30, height 50; gender and bias correction pick the coefficients
		assertEquals(30.3594,
				f.estimateBodyFat(BodyFormula.Male, 500, 30, 50, true), 1e-9);
		// Same impedance, age and height as the male case: only gender and the bias flag change,
		// and the result differs.
		assertEquals(19.3904,
				f.estimateBodyFat(BodyFormula.Female, 500, 30, 50, false), 1e-9);
		assertEquals(61.2825,
				f.estimateFatFreeMass(BodyFormula.Male, 500, 30, 50, true), 1e-9);
		assertEquals(2.116,
				f.estimateBoneMass(BodyFormula.Female, 500, 30, 50, true), 1e-9);
		assertEquals(20.242,
				f.estimateBodyWater(BodyFormula.Male, 500, 30, 50, false), 1e-9);
		// an unknown gender code
		assertEquals(0.0, f.estimateBodyWater(7, 500, 30, 50, true), 0);
		// only "FDA" is known
		assertNull(BodyFormula.createFormula("fda"));
		// A null name gives null instead of throwing.
		assertNull(BodyFormula.createFormula(null));
	}
}
