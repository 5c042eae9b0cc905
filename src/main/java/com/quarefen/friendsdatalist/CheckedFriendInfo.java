/*
 * Holds one friend's id, avatar path, display name and health suggestions as public string fields
 * that start empty, with getters and setters that read and write them directly. getInstance
 * creates a single shared object on first call while holding a lock on the class, so callers that
 * use it see the same values; the public constructor still allows separate objects.
 */
package com.quarefen.friendsdatalist;

import java.io.Serializable;

public class CheckedFriendInfo implements Serializable {
	private static final long serialVersionUID = 5040561753598419264L;
	private static CheckedFriendInfo instance;
	public CheckedFriendInfo() {
	}
	public static  CheckedFriendInfo getInstance() {
		synchronized (CheckedFriendInfo.class) {
			if (instance == null) {
				instance = new CheckedFriendInfo();
			}
			return instance;
		}
	}
	 public String friendid="";  
	 public String head_path="";
	 public String nikename="";
	 public String healthsuggests="";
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
	public String getNikename() {
		return nikename;
	}
	public void setNikename(String nikename) {
		this.nikename = nikename;
	}
	public String getHealthsuggests() {
		return healthsuggests;
	}
	public void setHealthsuggests(String healthsuggests) {
		this.healthsuggests = healthsuggests;
	}
	 
}
