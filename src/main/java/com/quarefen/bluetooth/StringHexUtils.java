package com.quarefen.bluetooth;

/**
 * 字节与十六进制字符串转换
 */
public class StringHexUtils {

	/**
	 * 每个字节转为两位大写十六进制，无分隔符，如 {0x53,0x4E} -> "534E"
	 */
	public static String Bytes2HexString(byte[] b) {
		StringBuilder ret = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret.append(hex.toUpperCase());
		}
		return ret.toString();
	}
}
