package com.quarefen.scarn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quarefen.hbunicom.R;

/**
 * Stand-in for the QR-code scanner screen (there is no camera here): the code that the camera
 * would read is typed into a field; OK returns it as RESULT_OK with the extra "result".
 */
public class MipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_standin);
		final EditText code = (EditText) findViewById(R.id.capture_code);
		findViewById(R.id.capture_ok).setOnClickListener(new View.OnClickListener() {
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
