package com.quarefen.hbunicom;

import android.app.Activity;
import android.os.Bundle;

public class UsersetActivity extends Activity 
{
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Only shows the userset layout.
		setContentView(R.layout.userset);
	
	
	}
}
