/*
 * Keeps a lazily created singleton that owns a shared list of blood-pressure records and a
 * total_record string. It also defines the record type HistoryBooldPressureForChar, which the
 * chart-location holder in this package stores as well. Callers add to or read the public list,
 * look entries up with a bounds-checked index getter, and clear it before reloading. The record
 * keeps every value as a string, and only its source getter rewrites what was stored.
 */
package com.quarefen.serializable;

import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;

import java.io.Serializable;
import java.util.ArrayList;

public class HistoryBooldPressureForCharViewSeriable implements Serializable{
	
	private static final long serialVersionUID = 8341958569506413864L;
	
	private static HistoryBooldPressureForCharViewSeriable instance;
	
	/**
	 * The only copy of this list per process. Anything added here stays until
	 * clearbloodpressuresData runs, so callers that reload data should clear first or entries
	 * accumulate.
	 */
	public ArrayList<HistoryBooldPressureForChar> bloodpressures = new ArrayList<HistoryBooldPressureForChar>();
	
	public String total_record ="";

	public String getTotal_record() {
		return total_record;
	}

	public void setTotal_record(String total_record) {
		this.total_record = total_record;
	}
		
	/**
	 * The class lock guards only the creation of the instance; the returned list is used without
	 * locking.
	 */
	public static HistoryBooldPressureForCharViewSeriable getInstance() {
		 synchronized(HistoryBooldPressureForCharViewSeriable.class){
			 if(instance == null ){
				 instance = new HistoryBooldPressureForCharViewSeriable();
			}
			return instance;
		 }
	}
	
	public void clearbloodpressuresData(){
		bloodpressures.clear();
	}
	
	/**
	 * Bounds-checked lookup: with an empty list every index returns null, and with five entries
	 * only 0 to 4 return records.
	 */
	public HistoryBooldPressureForChar getHistoryBooldPressureData(int index){
		if(index >= 0 && index <bloodpressures.size()){
			return bloodpressures.get(index);
		} else{
			return null;
		}
	}	
	
	public int getmHistoryBooldPressureDatassize(){
		return bloodpressures.size();
	}
	
	/**
	 * Non-static inner class, so creating one needs an outer instance, and serializing one carries
	 * the outer object and its list along. Fields default to empty strings rather than null.
	 */
	public class HistoryBooldPressureForChar implements Serializable{	
		private static final long serialVersionUID = 3185445287554349716L;
		private String id = "";	//id
		private String userid = "";
		private String userbh ="";	//用户编号
		private String systolic_pressure= "";	//收缩压
		private String diastolic_pressure = "";		//舒张压
		private String pulse = "";		//脉率
		private String agv_pressure = "";		//mean blood pressure
		private String source = "";		//测量来源 
		private String state = "";		//状态
		private String save_time = "";		//保存时间
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getUserid() {
			return userid;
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
		public String getSystolic_pressurce() {
			return systolic_pressure;
		}
		public void setSystolic_pressurce(String systolic_pressurce) {
			this.systolic_pressure = systolic_pressurce;
		}
		public String getDiastolic_pressurce() {
			return diastolic_pressure;
		}
		public void setDiastolic_pressurce(String diastolic_pressurce) {
			this.diastolic_pressure = diastolic_pressurce;
		}
		public String getPluse() {
			return pulse;
		}
		public void setPluse(String pluse) {
			this.pulse = pluse;
		}
		public String getAgv_pressure() {
			return agv_pressure;
		}
		public void setAgv_pressure(String agv_pressure) {
			this.agv_pressure = agv_pressure;
		}
		/**
		 * A source ending in "blue" is replaced in the field by the bloodthdevice resource text,
		 * so the change persists for later reads and for serialization.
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
		 * Returned exactly as stored, with no parsing, so the empty default is returned as is
		 * without error.
		 */
		public String getSave_time() {
			return save_time;
		}
		public void setSave_time(String save_time) {
			this.save_time = save_time;
		}
	}
}
