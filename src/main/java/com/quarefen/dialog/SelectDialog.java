package com.quarefen.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog in the given theme; its content is added by the caller.
 */
public class SelectDialog extends Dialog {

	public SelectDialog(Context context, int theme) {
		super(context, theme);
	}
}
