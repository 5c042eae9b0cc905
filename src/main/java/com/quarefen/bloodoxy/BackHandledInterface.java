/*
 * Declares one callback that hands an implementer the selected BackHandledFragment.
 */
package com.quarefen.bloodoxy;

public interface BackHandledInterface {
	public abstract void setSelectedFragment(BackHandledFragment selectedFragment);
}
