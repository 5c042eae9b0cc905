package com.quarefen.scarn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the QR-code scanner screen (there is no camera here): the code that the camera
 * would read is typed into a field (android.R.id.edit); OK (android.R.id.button1) returns it as
 * RESULT_OK with the extra "result".
 */
public class MipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText code = new EditText(this);
		code.setId(android.R.id.edit);
		code.setSingleLine(true);
		code.setHint("请输入设备二维码内容");
		Button ok = new Button(this);
		ok.setId(android.R.id.button1);
		ok.setText(android.R.string.ok);
		layout.addView(code);
		layout.addView(ok);
		setContentView(layout);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String result = code.getText().toString().trim();
				if (result.length() == 0) {
					return;
				}
				Intent data = new Intent();
				data.putExtra("result", result);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
