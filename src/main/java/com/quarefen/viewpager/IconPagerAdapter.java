/*
 * Supplies per-index icon resources and a real item count for pager adapters.
 */
package com.quarefen.viewpager;

public interface IconPagerAdapter {

	public abstract int getIconResId(int index);

	public abstract int getRealCount();
}
