/*
 * Returns the 32-character lowercase hex MD5 of the text's UTF-8 bytes. It gives an empty string
 * for null or if hashing fails.
 */
package com.quarefen.util;

import java.security.MessageDigest;

public class MD5Util {

	/**
	 * 32-character lowercase hex MD5 of the UTF-8 text; "" for null.
	 */
	public static String getStringMd5(String text) {
		if (text == null) {
			return "";
		}
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < b.length; i++) {
				// Masking turns signed bytes into 0..255 so each gives exactly two hex digits. For
				// example, -1 gives ff.
				sb.append(String.format("%02x", b[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
