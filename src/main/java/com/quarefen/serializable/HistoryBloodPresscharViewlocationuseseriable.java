/*
 * Holds one process-wide list of blood-pressure chart records, typed as
 * HistoryBooldPressureForCharViewSeriable.HistoryBooldPressureForChar, plus a total_record string,
 * behind a lazily created singleton. Callers get the shared object through getInstance. They fill
 * or read the public bloodpressures list directly or through the index and size helpers, and empty
 * it with clearbloodpressuresData. The nested HistoryBooldPressureForCharuse is a separate
 * all-string record whose source and save_time getters translate the stored text when read.
 */
package com.quarefen.serializable;

import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;
import com.quarefen.util.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;

//历史页面想过的图表页面 对应血压
public class HistoryBloodPresscharViewlocationuseseriable implements Serializable{
	
	private static final long serialVersionUID = 3802568496314382554L;
	
	/**
	 * Static, so it is not written when an object is serialized; each process builds its own copy
	 * on the first getInstance call.
	 */
	private static HistoryBloodPresscharViewlocationuseseriable instance;
	
	/**
	 * Public and mutable: every caller of getInstance sees and changes this same list, so one
	 * screen's clear or add is visible to all others.
	 */
	public ArrayList<HistoryBooldPressureForCharViewSeriable.HistoryBooldPressureForChar> bloodpressures = new ArrayList<HistoryBooldPressureForCharViewSeriable.HistoryBooldPressureForChar>();
	
	public String total_record ="";

	public String getTotal_record() {
		return total_record;
	}

	public void setTotal_record(String total_record) {
		this.total_record = total_record;
	}
		
	/**
	 * Every call takes the class lock, but only the null check and creation run under it; later
	 * reads and writes of bloodpressures have no locking.
	 */
	public static  HistoryBloodPresscharViewlocationuseseriable getInstance() {
		 synchronized(HistoryBloodPresscharViewlocationuseseriable.class){
			 if(instance == null ){
				 instance = new HistoryBloodPresscharViewlocationuseseriable();
			}
			return instance;
		 }
	}
	
	public void clearbloodpressuresData(){
		bloodpressures.clear();
	}
	
	/**
	 * Returns null instead of throwing for an out-of-range index: with three entries, indexes 0 to
	 * 2 return records while 3 or -1 return null.
	 */
	public HistoryBooldPressureForCharViewSeriable.HistoryBooldPressureForChar getHistoryBooldPressureData(int index){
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
		 * Non-static inner class, so each record is tied to an enclosing outer object, and
		 * serializing a record also writes that outer object and its list. All fields start as
		 * empty strings.
		 */
		@SuppressWarnings("unused")
		public class HistoryBooldPressureForCharuse implements Serializable{	
			private static final long serialVersionUID = -1022821976538738493L;
			private String id = "";	//id
			private String userid = "";		//userid
			private String userbh ="";	//userbh
			private String systolic_pressure= "";	//systolic_pressure
			private String diastolic_pressure = "";		//diastolic_pressure
			private String pulse = "";		//pulse
			private String agv_pressure = "";		//agv_pressure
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
			 * When source ends with "blue", the field itself is overwritten with the bloodthdevice
			 * string resource, so the raw value is lost after the first such read; any other value
			 * is returned unchanged.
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
			 * save_time must hold the decimal digits of a long. The empty default or any
			 * non-numeric text makes Long.parseLong throw NumberFormatException before
			 * TimeUtil.gettimetake is called.
			 */
			public String getSave_time() {
				return TimeUtil.gettimetake(Long.parseLong(save_time));
			}
			public void setSave_time(String save_time) {
				this.save_time = save_time;
			}
		}
}
