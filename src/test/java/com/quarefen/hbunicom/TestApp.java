package com.quarefen.hbunicom;

/**
 * The app's own MyApp, with one step for the tests (set in robolectric.properties): Robolectric
 * keeps MyApp's static request queue from test to test, and a reply whose delivery was dropped
 * when the last test ended would hold every later request to the same address behind it, so each
 * test starts with a new queue.
 */
public class TestApp extends MyApp {

	@Override
	public void onCreate() {
		if (mRequestQueue != null) {
			mRequestQueue.stop();
			mRequestQueue = null;
		}
		super.onCreate();
	}
}
