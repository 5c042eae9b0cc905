package com.quarefen.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A UrlImageView whose picture FirstDisplayFragment takes from a local file (setlocal).
 */
public class UrlImageViewStyle extends UrlImageView {

	public UrlImageViewStyle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
