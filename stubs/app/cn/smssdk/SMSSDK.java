package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Stand-in for the SMS verification code SDK. No SMS leaves the machine: getVerificationCode
 * makes a random 4-digit code, logs the message the phone would receive and keeps it
 * (readMessage); submitVerificationCode checks the code. Every answer goes to the registered
 * handlers on the main looper: RESULT_COMPLETE, or any other result (0) with a Throwable. The app
 * does not read the event, so it is always 0.
 */
public class SMSSDK {
	public static final int RESULT_COMPLETE = -1;

	private static final ArrayList<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final HashMap<String, String> codes = new HashMap<String, String>();
	private static final HashMap<String, String> messages = new HashMap<String, String>();
	private static final Random random = new Random();

	public static void initSDK(Context context, String appkey, String appsecret) {
		Log.d("SMSSDK", "init " + appkey);
	}

	public static synchronized void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static synchronized void unregisterAllEventHandler() {
		handlers.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		String code = String.valueOf(1000 + random.nextInt(9000));
		String message = "验证码：" + code;
		synchronized (SMSSDK.class) {
			codes.put(country + phone, code);
			messages.put(phone, message);
		}
		Log.i("SMSSDK", "SMS to +" + country + " " + phone + ": " + message);
		answer(RESULT_COMPLETE, Boolean.TRUE);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		String sent;
		synchronized (SMSSDK.class) {
			sent = codes.get(country + phone);
			if (code.equals(sent)) {
				codes.remove(country + phone);
			}
		}
		if (code.equals(sent)) {
			answer(RESULT_COMPLETE, phone);
		} else {
			answer(0, new Throwable("verification code wrong"));
		}
	}

	/**
	 * The last code message sent to this phone, as its screen would show it; null if none.
	 */
	public static synchronized String readMessage(String phone) {
		return messages.get(phone);
	}

	private static void answer(final int result, final Object data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ArrayList<EventHandler> now;
				synchronized (SMSSDK.class) {
					now = new ArrayList<EventHandler>(handlers);
				}
				for (EventHandler h : now) {
					h.afterEvent(0, result, data);
				}
			}
		});
	}
}
