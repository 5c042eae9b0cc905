package com.quarefen.util;

import com.quarefen.hbunicom.MyApp;
import com.quarefen.ysutil.PreferenceUtil;

/**
 * 保存的账号、密码和启动次数。
 */
public class SharedPreferenceutil {

	private static final String NAME = "hbunicomuser";

	/** null when no account is saved */
	public static String getAppAccount() {
		return PreferenceUtil.getString(MyApp.getInstance(), NAME, "account");
	}

	/** null removes the account */
	public static void setAppAccount(String account) {
		PreferenceUtil.putString(MyApp.getInstance(), NAME, "account", account);
	}

	/** null when no password is saved */
	public static String getAppPassword() {
		return PreferenceUtil.getString(MyApp.getInstance(), NAME, "password");
	}

	/** null removes the password */
	public static void setAppPassword(String password) {
		PreferenceUtil.putString(MyApp.getInstance(), NAME, "password", password);
	}

	/** 启动次数，0 为首次 */
	public static int getLogiontime() {
		return PreferenceUtil.getInt(MyApp.getInstance(), NAME, "logiontime");
	}

	public static void setLogiontime(int time) {
		PreferenceUtil.putInt(MyApp.getInstance(), NAME, "logiontime", time);
	}
}
