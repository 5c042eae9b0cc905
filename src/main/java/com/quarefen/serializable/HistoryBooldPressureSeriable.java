/*
 * Stores the blood-pressure history list in a lazily created, process-wide singleton together with
 * a total_record string. The nested HistoryBooldPressure holds one reading as strings. Its getters
 * turn a "blue" source into a resource label and turn the stored epoch-style save_time number into
 * text through TimeUtil.gettimetake. Callers fill the public list, read it through the
 * bounds-checked index getter or the size getter, and call clearbloodpressuresData before loading
 * a new set.
 */
package com.quarefen.serializable;

import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;
import com.quarefen.util.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 历史血压数据
 * */
public class HistoryBooldPressureSeriable implements Serializable{
	
	private static final long serialVersionUID = -3771423311121163485L;
	
	private static HistoryBooldPressureSeriable instance;
	
	/**
	 * Shared by every caller of getInstance. Because it is public, code can bypass the helper
	 * methods and add or remove entries directly.
	 */
	public ArrayList<HistoryBooldPressure> bloodpressures = new ArrayList<HistoryBooldPressure>();
	
	public String total_record ="";

	public String getTotal_record() {
		return total_record;
	}

	public void setTotal_record(String total_record) {
		this.total_record = total_record;
	}
	
	/**
	 * Lazy creation under the class lock; the first caller creates the object, and each later
	 * caller gets that same object.
	 */
	public static HistoryBooldPressureSeriable getInstance() {
		 synchronized(HistoryBooldPressureSeriable.class){
			 if(instance == null ){
				 instance = new HistoryBooldPressureSeriable();
			}
			return instance;
		 }
	}
	
	public void clearbloodpressuresData(){
		bloodpressures.clear();
	}
	
	/**
	 * Gives null for any index below 0 or at or past the size, so callers must check for null
	 * instead of catching IndexOutOfBoundsException.
	 */
	public HistoryBooldPressure getHistoryBooldPressureData(int index){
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
	 * Inner (non-static) record: it can only be created through an outer instance, and serializing
	 * it also serializes that outer object.
	 */
	public class HistoryBooldPressure implements Serializable{	
		private static final long serialVersionUID = 6185472426942850026L;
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
		 * Mutates the field: a value ending in "blue" is swapped for the bloodthdevice string
		 * resource, so a second call returns the resource text and no longer sees the original.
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
		 * The stored text must parse as a long. The empty default or any non-digit text throws
		 * NumberFormatException from Long.parseLong; otherwise the number goes to
		 * TimeUtil.gettimetake and its result is returned.
		 */
		public String getSave_time() {
			return TimeUtil.gettimetake(Long.parseLong(save_time));
		}
		public void setSave_time(String save_time) {
			this.save_time = save_time;
		}
	}
}
