/*
 * Holds the blood-glucose history list and a total_record string in a lazily created, process-wide
 * singleton, with a nested all-string record HistoryGlu. The record's getters turn the stored data
 * into display text. The meal flag maps to one of two string resources, a source ending in "blue"
 * or "hand" becomes a resource label, and save_time is parsed as a long and passed to
 * TimeUtil.gettimetake. Callers fill the public list, read it by index, and clear it with
 * cleargluData before reloading.
 */
package com.quarefen.serializable;

import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;
import com.quarefen.util.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 历史数据 血糖
 * */
public class HistoryGluSeriable implements Serializable{
	
	private static final long serialVersionUID = 1150880829047546673L;
	
	private static HistoryGluSeriable instance;
	
	/**
	 * Single shared list per process; direct public access means entries can change without going
	 * through the helpers.
	 */
	public ArrayList<HistoryGlu> bloodsugars = new ArrayList<HistoryGlu>();
	
	public String total_record ="";

	public String getTotal_record() {
		return total_record;
	}

	public void setTotal_record(String total_record) {
		this.total_record = total_record;
	}
	
	public static HistoryGluSeriable getInstance() {
		 synchronized(HistoryGluSeriable.class){
			 if(instance == null ){
				 instance = new HistoryGluSeriable();
			}
			return instance;
		 }
	}
	
	public void cleargluData(){
		bloodsugars.clear();
	}
	
	/**
	 * Bounds-checked: with an empty list every index yields null, and otherwise only 0 to size-1
	 * return records.
	 */
	public HistoryGlu getHistoryGluData(int index){
		if(index >= 0 && index <bloodsugars.size()){
			return bloodsugars.get(index);
		} else{
			return null;
		}
	}	
	
	public int getmHistoryGluDatassize(){
		return bloodsugars.size();
	}
	
	/**
	 * Non-static inner class, so each record holds an outer instance that is serialized with it.
	 */
	@SuppressWarnings("unused")
	public class HistoryGlu implements Serializable{	
		
		private static final long serialVersionUID = -3946925247603648603L;
		
		private String id = "";	//id
		private String userid = "";		//userid
		private String userbh ="";	//userbh
		public String ismeal ="";	//是否进餐
		private String blood_glucose = "";	//血糖值
		private String source = "";		//source
		private String state = "";		//state
		private String save_time = "";		//save_time
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getUserid() {
			return userid;
		}
		/**
		 * Case-insensitive match on "1" picks glubtnone; any other value, empty included, picks
		 * glubtntwo.
		 */
		public String getIsmeal() {
			String ifeat;
			if(ismeal.equalsIgnoreCase("1")){
				ifeat = MyApp.getInstance().getResources().getString(R.string.glubtnone);
			}else{
				ifeat = MyApp.getInstance().getResources().getString(R.string.glubtntwo);
			}
			return ifeat;
		}
		public void setIsmeal(String ismeal) {
			this.ismeal = ismeal;
		}
		public String getBlood_glucose() {
			return blood_glucose;
		}
		public void setBlood_glucose(String blood_glucose) {
			this.blood_glucose = blood_glucose;
		}
		public void setUserid(String userid) {
			this.userid = userid;
		}
		public String getUserbh() {
			return userbh;
		}
		public void setUserbh(String userbh) {
			this.userbh = userbh;
		}
		/**
		 * Checks "blue" first, then "hand", and writes the matching resource text back into the
		 * field, so the raw value is lost after the first match. A value that ends in neither is
		 * returned unchanged.
		 */
		public String getSource() {
			
			if(source.endsWith("blue")){
				source = MyApp.getInstance().getResources().getString(R.string.bloodthdevice);
			}else if(source.endsWith("hand")) {
				source = MyApp.getInstance().getResources().getString(R.string.handinput);
			}
			return source;
		}
		public void setSource(String source) {
			this.source = source;
		}
		public String getState() {
			return state;
		}
		public void setState(String state) {
			this.state = state;
		}
		/**
		 * The field must parse as a long. The empty default or any non-numeric text makes
		 * Long.parseLong throw NumberFormatException before TimeUtil.gettimetake runs.
		 */
		public String getSave_time() {
			return TimeUtil.gettimetake(Long.parseLong(save_time));
		}
		public void setSave_time(String save_time) {
			this.save_time = save_time;
		}

	
}
}
