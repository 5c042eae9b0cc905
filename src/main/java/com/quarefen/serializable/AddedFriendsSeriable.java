/*
 * Holds one shared list of FRIEND entries and a userid, obtained through getInstance. Each FRIEND
 * stores profile strings plus the latest measurement's time, type code, description and advice.
 * All of these default to empty strings except status, which starts at "0". Callers add to the
 * public friends list directly, read by index with getFRIEND, and reset with clearFRIEND; userid
 * survives that clear.
 */
package com.quarefen.serializable;

import java.io.Serializable;
import java.util.ArrayList;

public class AddedFriendsSeriable implements Serializable{
	private static final long serialVersionUID = 8941071073358204773L;
	public class FRIEND implements Serializable{
		private static final long serialVersionUID = 979092407409963249L;
		/**
		 * family_role is private with no accessor, so only code in this file can change it from
		 * its empty default.
		 */
		private String friendid="",head_path="",
				family_role="",memo="";
		
		public String status="0";//0 未添加 1是成功添加
		public String measurementtime ="";//最近测量的时间
		public String healthclasstype="";//最近测量的结果全口语描述
		public String nikename = "";
		public String measurementtype = "";//测量类型 1 血压 2 血糖 3血氧 4体温  5 体重 6腰围 7 体脂 8运动 0无测量结果
		public String healthsuggests="";//健康建议
		
		
		public String getFriendid() {
			return friendid;
		}
		public void setFriendid(String friendid) {
			this.friendid = friendid;
		}
		public String getHead_path() {
			return head_path;
		}
		public void setHead_path(String head_path) {
			this.head_path = head_path;
		}
		public String getMemo() {
			return memo;
		}
		public void setMemo(String memo) {
			this.memo = memo;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		
		
		public String getMeasurementtime() {
			return measurementtime;
		}
		public void setMeasurementtime(String measurementtime) {
			this.measurementtime = measurementtime;
		}
		public String getHealthclasstype() {
			return healthclasstype;
		}
		public void setHealthclasstype(String healthclasstype) {
			this.healthclasstype = healthclasstype;
		}
		
		public String getNikename() {
			return nikename;
		}
		public void setNikename(String nikename) {
			this.nikename = nikename;
		}
		public String getMeasurementtype() {
			return measurementtype;
		}
		public void setMeasurementtype(String measurementtype) {
			this.measurementtype = measurementtype;
		}
		public String getHealthsuggests() {
			return healthsuggests;
		}
		public void setHealthsuggests(String healthsuggests) {
			this.healthsuggests = healthsuggests;
		}
		
	}
	
	  private static AddedFriendsSeriable instance = null;  
	    
	    public static AddedFriendsSeriable getInstance() {  
	        // The class-level lock keeps the lazy creation to a single instance under concurrent
	        // first calls.
	        synchronized (AddedFriendsSeriable.class) {  
	            if (instance == null) {  
	                instance = new AddedFriendsSeriable();  
	            }  
	            return instance;  
	        }  
	    }  

	public ArrayList<AddedFriendsSeriable.FRIEND> friends =new ArrayList<FRIEND>();
	public void clearFRIEND() {
		friends.clear();
	}
	public AddedFriendsSeriable.FRIEND getFRIEND(int position) {
	FRIEND	friend =null;
		// Out-of-range positions, including negative ones, return null, so callers must null-check
		// the result.
		if (position>=0 && position < friends.size()) {
			friend=friends.get(position);
		}
		return friend;
	}
	public int getFRIENDssize() {
		return friends.size();
	}
	/**
	 * Kept separately from the friends list; clearFRIEND does not reset it.
	 */
	public String userid = "";
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
