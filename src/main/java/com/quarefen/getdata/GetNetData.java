/*
 * Fetches a page through HtmlRequest and parses it with KeySearch, into a list of entries or into
 * article text; getcontext fetches and parses once more when the first result is empty.
 */
package com.quarefen.getdata;

import java.util.ArrayList;

public class GetNetData{
	
	public static  ArrayList<AllNameList> getRegcontext(String strURL){
		String strPage = HtmlRequest.getPage(strURL);
		return KeySearch.startSearch(strPage);
	}
	
	public static  String getcontext(String url){
		String strPage = HtmlRequest.getPage(url);
		if(strPage.equals("")||strPage==null){
			strPage = HtmlRequest.getPage(url);
		}
		String context = KeySearch.startSearchtwo(strPage);
		if(context.equals("")||context==null){
			context = KeySearch.startSearchtwo(strPage);
		}
		return context;
	}
}
