/*
 * Shows the user agreement screen. Its back button finishes the activity and plays BaseActivity's
 * exit animation. initViews and initEvents stay empty because onCreate does all the setup.
 */
package com.quarefen.hbunicom;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.quarefen.baseactivity.BaseActivity;

/**
 * 用户协议界面：协议文字和返回按钮
 */
public class ActivityStatement extends BaseActivity {
	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statement);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				exitActivityAnimation();
			}
		});
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}
}
