package com.quarefen.hbunicom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program (the host's part only): the server stand-in is already up (surefire's
 * standin.StartServer), SplashActivity is launched under Robolectric, each screen the app opens
 * is started in turn until it settles, then the screen on top, its visible texts and a PNG of it
 * (target/screen.png) are given. Run with: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		System.out.println("server stand-in: " + TestSupport.server());
		Activity screen = TestSupport.start(SplashActivity.class);
		Intent next;
		while ((next = settle()) != null) {
			screen = TestSupport.start(next);
		}
		System.out.println("on screen: " + screen.getClass().getName());
		View decor = screen.getWindow().getDecorView();
		texts(decor);
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + png.getAbsolutePath());
	}

	/** Runs the main looper for up to 5 s; returns the next screen the app started, or null. */
	private static Intent settle() throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			TestSupport.idle();
			Intent next = TestSupport.nextStarted();
			if (next != null) {
				return next;
			}
			Thread.sleep(10);
		}
		return null;
	}

	private static void texts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
