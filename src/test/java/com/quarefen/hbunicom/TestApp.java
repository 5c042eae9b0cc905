package com.quarefen.hbunicom;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Method;

/**
 * The app's own MyApp, with two steps for the tests (set in robolectric.properties): each test runs
 * in touch mode, as a phone used by touch does (lists select no row of their own); after each test
 * it ends the screens the test started (timers and countdowns stop with them) and drops the
 * replies still owed with the request queue. Robolectric keeps MyApp's static queue from test to
 * test, and a reply whose delivery was dropped when the test ended would hold every later request
 * to the same address behind it, so the next test's onCreate makes a new queue.
 */
public class TestApp extends MyApp implements TestLifecycleApplication {

	@Override
	public void beforeTest(Method method) {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		try {
			TestSupport.endScreens();
		} finally {
			mRequestQueue.cancelAll(request -> true);
			mRequestQueue.stop();
			mRequestQueue = null;
		}
	}
}
