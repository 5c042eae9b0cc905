/*
 * Bit-flag constants for text alignment; each is a distinct power of two, so flags combine with
 * OR, e.g. LEFT | TOP = 5.
 */
package com.quarefen.charview;

public interface TextAlign {
	public static final int LEFT = 1 << 0;
	public static final int RIGHT = 1 << 1;
	public static final int TOP = 1 << 2;
	public static final int BOTTOM = 1 << 3;
	public static final int HORIZONTAL_CENTER = 1 << 4;
	public static final int VERTICAL_CENTER = 1 << 5;
}
