/*
 * Holds a process-wide list of wristband history records, walk and run steps, calories, distance
 * and save time, all kept as strings, plus a total_record string, behind a lazily created
 * singleton. Callers fill the public wristwatches list, read entries by index or count them, and
 * clear the list before a reload. The nested record type is also the element type of the "Middle"
 * holder in this package.
 */
package com.quarefen.serializable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 手环界面历史数据中间用得类
 * */
public class HistoryBraceletDataForCharViewSeriable implements Serializable{
	private static final long serialVersionUID = -2481862366312853086L;
	
	private static HistoryBraceletDataForCharViewSeriable instance;
	
	/**
	 * Single shared list per process; entries persist across screens until clearwristwatches is
	 * called.
	 */
	public ArrayList<HistoryBraceletDataForChar> wristwatches = new ArrayList<HistoryBraceletDataForChar>();
	
	public String total_record ="";

	public String getTotal_record() {
		return total_record;
	}

	public void setTotal_record(String total_record) {
		this.total_record = total_record;
	}
		
	/**
	 * Only the null check and construction run under the class lock; the list itself has no
	 * synchronization.
	 */
	public static HistoryBraceletDataForCharViewSeriable getInstance() {
		 synchronized(HistoryBraceletDataForCharViewSeriable.class){
			 if(instance == null ){
				 instance = new HistoryBraceletDataForCharViewSeriable();
			}
			return instance;
		 }
	}
	
	public void clearwristwatches(){
		wristwatches.clear();
	}
	
	/**
	 * Returns null for out-of-range indexes: with two entries, index 1 returns the second record
	 * and index 2 returns null.
	 */
	public HistoryBraceletDataForChar getHistoryBraceletDataForCharData(int index){
		if(index >= 0 && index <wristwatches.size()){
			return wristwatches.get(index);
		} else{
			return null;
		}
	}	
	
	public int getmHistoryBraceletDataForCharsize(){
		return wristwatches.size();
	}
	/**
	 * Non-static inner class whose getters return the stored strings unchanged. Each record is
	 * bound to an outer instance, which is also written whenever a record is serialized.
	 */
	@SuppressWarnings("unused")
	public class HistoryBraceletDataForChar implements Serializable{
		private static final long serialVersionUID = 3982454543970800759L;		
		
		private String id  = "";           //id
		private String roleId  = "";       //用户id	
		private String userbh  = "";       //用户编号	
		private String walkSteps  = "";    //步行步数
		private String runSteps  = "";     //跑步或者其他运动步数
	    private String calories  = "";        //热量
	    private String distance  = "";        //里程	
	    private String savetime  = "";        //保存时间
	    
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getRoleId() {
			return roleId;
		}
		public void setRoleId(String roleId) {
			this.roleId = roleId;
		}
		public String getUserbh() {
			return userbh;
		}
		public void setUserbh(String userbh) {
			this.userbh = userbh;
		}
		public String getWalkSteps() {
			return walkSteps;
		}
		public void setWalkSteps(String walkSteps) {
			this.walkSteps = walkSteps;
		}
		public String getRunSteps() {
			return runSteps;
		}
		public void setRunSteps(String runSteps) {
			this.runSteps = runSteps;
		}
		public String getCalories() {
			return calories;
		}
		public void setCalories(String calories) {
			this.calories = calories;
		}
		public String getDistance() {
			return distance;
		}
		public void setDistance(String distance) {
			this.distance = distance;
		}
		public String getSavetime() {
			return savetime;
		}
		public void setSavetime(String savetime) {
			this.savetime = savetime;
		}		

	}
}
