package com.quarefen.toast;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of the app's centred toast (layout common_toast).
 */
public class HandyTextView extends TextView {

	public HandyTextView(Context context) {
		super(context);
	}

	public HandyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HandyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
