package com.quarefen.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch; only its change callback is used.
 */
public class WiperSwitch extends View {

	public interface OnChangedListener {
		void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
	}

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
