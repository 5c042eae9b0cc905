/*
 * A modal loading dialog with no title bar that shows a message while a request runs. It uses
 * custom_dialog_style, and setText changes the message while the dialog is open.
 */
package com.quarefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.quarefen.hbunicom.R;

/**
 * Spinner with a line of text, shown while a request runs.
 */
public class ProgressLoadingDialog extends Dialog {

	private TextView mText;

	public ProgressLoadingDialog(Context context, String text) {
		super(context, R.style.custom_dialog_style);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_loading_dialog);
		mText = (TextView) findViewById(R.id.loading_text);
		mText.setText(text);
		// A touch outside the dialog does not close it, but the Dialog default still lets the back
		// key cancel it.
		setCanceledOnTouchOutside(false);
	}

	public void setText(String text) {
		mText.setText(text);
	}
}
