package com.quarefen.util;

/**
 * Receives the result of HttpClientUtil.volley_post on the main thread.
 */
public interface HttpReturnListion {
	/** success: ret_code "0000", data is the reply's data member; false after getdatafailed. */
	void getReturnJson(boolean success, String data);

	/** The server refused the command with this ret_code. */
	void getdatafailed(String retCode);

	/** The request failed (timeout, HTTP error). */
	void getdataerrpr();

	/** No network; nothing was sent. */
	void checknetwork();
}
