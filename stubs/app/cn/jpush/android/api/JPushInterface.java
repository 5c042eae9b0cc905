package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

/**
 * Stand-in for the push service SDK. There is no push server here: init and setDebugMode only
 * log, setAliasAndTags logs the alias and tags this device would be registered under and answers
 * code 0 on the main looper. The EXTRA_* names are the bundle keys a push notification opener
 * reads.
 */
public class JPushInterface {
	private static final String TAG = "JPushStandIn";
	public static final String EXTRA_NOTIFICATION_TITLE = "push.notification_title";
	public static final String EXTRA_ALERT = "push.alert";

	private static boolean debug;

	public static void setDebugMode(boolean on) {
		debug = on;
	}

	public static void init(Context context) {
		if (debug) {
			Log.d(TAG, "init " + context.getPackageName());
		}
	}

	public static void setAliasAndTags(Context context, final String alias,
			final Set<String> tags, final TagAliasCallback callback) {
		Log.i(TAG, "alias set: " + alias + " tags: " + tags);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}
}
