package com.quarefen.getdata;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HtmlRequest {

	/**
	 * The page at url as text, in the charset the server names (UTF-8 if none); "" when it
	 * cannot be had.
	 */
	public static String getPage(String url) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			String charset = "UTF-8";
			String type = con.getContentType();
			if (type != null && type.toLowerCase().contains("charset=")) {
				charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).trim();
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			con.disconnect();
			return out.toString(charset);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
