/*
 * Keeps a process-wide list of blood-glucose chart records and a total_record string in a lazily
 * created singleton, and defines the record type HistoryGluforchar, which the other glucose chart
 * holder also stores. Callers fill the public bloodsugars list, read entries with the
 * bounds-checked getter, and clear it before reloading. The record's getters turn the meal flag
 * into one of two string resources and rewrite a "blue" source as a label. Its save_time getter
 * returns the raw text.
 */
package com.quarefen.serializable;

import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 血糖历史数据 点击图表页面用
 * */
public class HistoryGluCharViewlocationseriable implements Serializable{
	
	private static final long serialVersionUID = -5103376273535348351L;
	
	private static HistoryGluCharViewlocationseriable instance;
	
	/**
	 * Shared by all callers of getInstance and public, so changes made anywhere are visible
	 * everywhere until cleargluData runs.
	 */
	public ArrayList<HistoryGluforchar> bloodsugars = new ArrayList<HistoryGluforchar>();
	
	public String total_record ="";

	public String getTotal_record() {
		return total_record;
	}

	public void setTotal_record(String total_record) {
		this.total_record = total_record;
	}
		
	public static  HistoryGluCharViewlocationseriable getInstance() {
		 synchronized(HistoryGluCharViewlocationseriable.class){
			 if(instance == null ){
				 instance = new HistoryGluCharViewlocationseriable();
			}
			return instance;
		 }
	}
	
	public void cleargluData(){
		bloodsugars.clear();
	}
	
	/**
	 * Returns null for any index below 0 or at or past the list size.
	 */
	public HistoryGluforchar getHistoryGluforuseData(int index){
		if(index >= 0 && index <bloodsugars.size()){
			return bloodsugars.get(index);
		} else{
			return null;
		}
	}	
	
	public int getmHistoryGluforuseDatassize(){
		return bloodsugars.size();
	}
	
		/**
		 * Non-static inner class: each record needs an outer instance and carries it into
		 * serialization. Fields default to empty strings.
		 */
		@SuppressWarnings("unused")
		public class HistoryGluforchar implements Serializable{	
			
			private static final long serialVersionUID = 2585711662075894861L;
			
			private String id = "";	//id
			private String userid = "";		//userid
			private String userbh ="";	//userbh
			/**
			 * Public, unlike the other fields, so the raw flag can be read directly, while
			 * getIsmeal returns display text instead.
			 */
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
			 * Only the value "1" (case-insensitive) gives the glubtnone resource text. Every other
			 * value, including the empty default, gives glubtntwo.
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
			 * A source ending in "blue" is replaced in the field itself by the bloodthdevice
			 * resource text, so later calls return that text rather than the original.
			 */
			public String getSource() {
				if(source.endsWith("blue")){
					source = MyApp.getInstance().getResources().getString(R.string.bloodthdevice);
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
			 * Returned as stored, without parsing, so an empty or non-numeric value causes no
			 * error here.
			 */
			public String getSave_time() {

				return save_time;
			}
			public void setSave_time(String save_time) {
				this.save_time = save_time;
			}

		
	}

	}
