package com.quarefen.util;

/**
 * The server sends UTF-8 bytes that arrive read as ISO-8859-1; this turns them back into text.
 */
public class ISO88591ToUTF8 {

	public static String getUTF8(String s) {
		try {
			return new String(s.getBytes("ISO8859-1"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
