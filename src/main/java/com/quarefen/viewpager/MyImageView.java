/*
 * A plain ImageView subclass that adds no behaviour; it passes the context and attributes straight
 * to ImageView.
 */
package com.quarefen.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture of a UrlImageView.
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
