package com.quarefen.getdata;

import java.util.ArrayList;

public class KeySearch {

	final static String startKey = "<div class=\"index_news_c1a\"><span>最新知识</span></div>";
	final static String endKey = "<div class=\"jk_tj_c1a\"><span>推荐知识</span></div>";
	final static String urlKey = "<li><a ";
	final static String titlenameKey = "title";
	
	final static String urlKeyStop = "\" ";
	final static String titlenameKeyStop = "\">";
	
	final static String urlTwoKey = "href=\"";
	final static String titlenameTwoKey = "=\"";
	
	final static String startKey2 = "<small>来源:</small>互联网</div>";
	final static String endKey2 = "Baidu Button BEGIN";
	
	final static String titlenameKey2 = "</style>";
	final static String titlenameKeyStop2 = "center2.js";
	
	final static String titlenameTwoKey2 = "<p>";
	
	/**
	 * Shared cursor for every search. Concurrent calls would overwrite each other's position.
	 */
	static int startIndex=0;

	/**
	 * Collects url/title pairs, one per "<li><a " found. It stops once the list holds 51 entries.
	 */
	public static ArrayList<AllNameList> startSearch(String content) {
		ArrayList<AllNameList> list = new  ArrayList<AllNameList>();
		int tmp=0;
		int tmpend=0;
		tmp = content.indexOf(startKey);
		tmpend = content.indexOf(endKey, tmp);
		String useContent=null;
		// Without the "最新知识" marker the whole page is searched.
		if(tmp==-1){
			useContent=content;
		}else{
			// Without endKey after startKey the rest of the page is searched.
			useContent = tmpend==-1 ? content.substring(tmp) : content.substring(tmp,tmpend);
		}
		startIndex=0;
		int size=0;
		while ((startIndex = useContent.indexOf(urlKey, startIndex)) != -1) {
			int entry = startIndex + urlKey.length();
			size++;
			AllNameList mAllNameList = new AllNameList();
			mAllNameList.url =startSearch(useContent,urlKey,urlTwoKey,urlKeyStop);
			mAllNameList.name =startSearch(useContent,titlenameKey,titlenameTwoKey,titlenameKeyStop);
			// A miss sets the cursor to 0; the next entry is then still looked for after this one.
			startIndex = Math.max(startIndex, entry);
			System.out.println("==数据==" + mAllNameList.name);
			list.add(mAllNameList);
			if(size>50){
				return list;
			}
		}
		return list;
	}
	
	public static  String startSearchtwo(String content) {
		String context="";
		int tmp=0;
		int tmpend=0;
		tmp = content.indexOf(startKey2);
		tmpend = content.indexOf(endKey2, tmp);
		String useContent=null;
		if(tmp==-1){
			useContent=content;
		}else{
			// The +10 keeps the start of the "Baidu Button BEGIN" marker in the slice. Without
			// that marker after the start one, the slice runs to the page end.
			useContent = tmpend==-1 ? content.substring(tmp) : content.substring(tmp,tmpend + 10);
		}
		context =startSearch(useContent,titlenameKey2,titlenameTwoKey2,titlenameKeyStop2);
		System.out.println("==数据sss==" + context);
		return context;
	}

	/**
	 * Finds startKey from the shared startIndex, then twoKey, then takes text up to endKey.
	 * Returns "" when any key is missing, and then resets startIndex to 0.
	 */
	public static String startSearch(String content,String startKey,String twoKey,String endKey) {
		int tmp=0;
		int stop=0;
		String value="";
		if ((tmp = content.indexOf(startKey, startIndex)) != -1) {
			tmp += startKey.length();
			if ((tmp = content.indexOf(twoKey, tmp)) != -1) {
				tmp += twoKey.length();
				if ((stop = content.indexOf(endKey, tmp)) != -1) {
					value = content.substring(tmp, stop);
				}
			}
		}
		// The next search resumes at stop. A miss sets it to 0, so the next search starts again
		// from the top.
		startIndex=stop;
		return value;
	}
}
