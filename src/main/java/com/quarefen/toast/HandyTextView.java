package com.quarefen.toast;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of the app's centred toast (layout common_toast).
 */
public class HandyTextView extends TextView {

	public HandyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
