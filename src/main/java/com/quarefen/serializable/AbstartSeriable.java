/*
 * Holds one process-wide list of DOCUMENT records plus a total-record string, both reached through
 * getInstance. Callers fill the public documents list and total_record directly. They read entries
 * back by index, getting null for out-of-range positions, and empty the list with
 * clearabstartData, which leaves total_record untouched. DOCUMENT is a non-static inner class, so
 * each one is created from an outer instance and carries a reference to it.
 */
package com.quarefen.serializable;

import com.quarefen.util.Constant;

import java.io.Serializable;
import java.util.ArrayList;

public class AbstartSeriable implements Serializable{
	private static final long serialVersionUID = -8606935578245696324L;
	public class DOCUMENT  implements Serializable{
		private static final long serialVersionUID = 1503028781754119884L;
		private String id="",content="",cateid="",
				title="",imgpath="",catename="";
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getCateid() {
			return cateid;
		}
		public void setCateid(String cateid) {
			this.cateid = cateid;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getImgpath() {
			// The stored path is returned with Constant.jkbkbaseurl prepended, so passing a getter
			// result back into setImgpath would prefix it twice.
			return Constant.jkbkbaseurl+imgpath;
		}
		public void setImgpath(String imgpath) {
			this.imgpath = imgpath;
		}
		public String getCatename() {
			return catename;
		}
		public void setCatename(String catename) {
			this.catename = catename;
		}
		
	}
	
	  private static AbstartSeriable instance = null;  
	    
	    public static AbstartSeriable getInstance() {  
	        // Locking on the class object means concurrent first calls create only one instance.
	        synchronized (AbstartSeriable.class) {  
	            if (instance == null) {  
	                instance = new AbstartSeriable();  
	            }  
	            return instance;  
	        }  
	    }  
    public String total_record = "";
	public String getTotal_record() {
		return total_record;
	}
	public void setTotal_record(String total_record) {
		this.total_record = total_record;
	}
	public ArrayList<AbstartSeriable.DOCUMENT> documents =new ArrayList<DOCUMENT>();
	public void clearabstartData() {
		documents.clear();
	}
	public AbstartSeriable.DOCUMENT getDOCUMENT(int position) {
	DOCUMENT	document =null;
		// Any index below zero or at or past the size yields null rather than an exception, for
		// example position 3 in a three-element list.
		if (position>=0 && position < documents.size()) {
			document=documents.get(position);
		}
		return document;
	}
	public int getdocumentssize() {
		return documents.size();
	}
}
