package com.quarefen.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;

import org.json.JSONObject;

/**
 * Posts the PostJson bodies to Constant.baseurl. Replies arrive on the main thread.
 */
public class HttpClientUtil {

	/**
	 * Result listener of volley_post. Each request keeps the listener set when it was sent, so a
	 * reply goes to the screen that asked even if another screen has set itself since.
	 */
	public static HttpReturnListion listen;

	public HttpClientUtil() {
	}

	public static void volley_post(JSONObject json) {
		final HttpReturnListion l = listen;
		if (!MyApp.getInstance().getNetworkStatus()) {
			ShowNetWorkError();
			if (l != null) {
				l.checknetwork();
			}
			return;
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constant.baseurl, json,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						if (l == null) {
							return;
						}
						String ret_code = obj.optString("ret_code");
						if (ret_code.equalsIgnoreCase("0000")) {
							// The reply is UTF-8 read as ISO-8859-1, decoded again as the other
							// screens do.
							String data = "";
							if (obj.has("data")) {
								data = ISO88591ToUTF8.getUTF8(obj.opt("data").toString());
							}
							l.getReturnJson(true, data);
						} else {
							l.getdatafailed(ret_code);
							l.getReturnJson(false, "");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (l != null) {
							l.getdataerrpr();
						}
					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));
		MyApp.mRequestQueue.add(request);
	}

	/**
	 * Posts the body and hands the whole reply to the handler as what 200, obj = reply text. On
	 * failure what is the HTTP status (500 when there is none) and obj an error text, both in the
	 * reply's form, so ISO88591ToUTF8.getUTF8 gives it back.
	 */
	public static void postToHandler(JSONObject json, final Handler handler) {
		if (!MyApp.getInstance().getNetworkStatus()) {
			ShowNetWorkError();
			sendError(handler, 500, R.string.nonetwork);
			return;
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constant.baseurl, json,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						Message msg = handler.obtainMessage(200, obj.toString());
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						sendError(handler, error.networkResponse != null ? error.networkResponse.statusCode
								: 500, R.string.servererror);
					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));
		MyApp.mRequestQueue.add(request);
	}

	private static void sendError(Handler handler, int what, int text) {
		String s = MyApp.getInstance().getString(text);
		try {
			s = new String(s.getBytes("UTF-8"), "ISO-8859-1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.sendMessage(handler.obtainMessage(what, s));
	}

	public static void ShowNetWorkError() {
		Toast.makeText(MyApp.getInstance(), MyApp.getInstance().getString(R.string.nonetwork),
				Toast.LENGTH_SHORT).show();
	}
}
