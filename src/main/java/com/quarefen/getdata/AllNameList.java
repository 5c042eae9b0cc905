package com.quarefen.getdata;

/**
 * One news link found by KeySearch.
 */
public class AllNameList {
	String url = "";
	String name = "";

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}
}
