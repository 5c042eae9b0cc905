package com.quarefen.util;

import com.quarefen.hbunicom.MyApp;

public class UtilManagerUser {

	/**
	 * The signed-in account: the saved one, else the in-memory user's ("" when none).
	 */
	public static String getUserId() {
		String account = SharedPreferenceutil.getAppAccount();
		if (account != null && !account.isEmpty()) {
			return account;
		}
		return MyApp.getInstanceUser().getUserid();
	}
}
