package com.quarefen.serializable;

/**
 * The account signed in on this run (MyApp.user); kept in memory only.
 */
public class UserInfo {

	private static String userid = "";
	private static String password = "";

	public static String getUserid() {
		return userid;
	}

	public static void setUserid(String id) {
		userid = id == null ? "" : id;
	}

	public static String getPassword() {
		return password;
	}

	public static void setPassword(String pw) {
		password = pw == null ? "" : pw;
	}
}
