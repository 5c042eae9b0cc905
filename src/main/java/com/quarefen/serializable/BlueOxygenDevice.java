/*
 * Shared state for a blood-oxygen Bluetooth session, reached through getInstance. It holds the
 * discovered devices, status strings, and the last reading's time, device name, saturation and
 * pulse. clear empties both lists but keeps the reading fields.
 */
package com.quarefen.serializable;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;
import java.util.ArrayList;

public class BlueOxygenDevice implements Serializable{
	
	 private static BlueOxygenDevice instance = null;  
	   
	  public static BlueOxygenDevice getInstance() {  
	       synchronized (BlueOxygenDevice.class) {  
	           if (instance == null) {  
	               instance = new BlueOxygenDevice();  
	           }  
	           return instance;  
	       }  
	   }  
	  private static final long serialVersionUID = 1623872115024351531L;

	  
		public ArrayList<BluetoothDevice> devicelist = new ArrayList<BluetoothDevice>();
		public ArrayList<String> statiu = new ArrayList<String>();
		private String measuretime = "";//测量的时间
		private String devicename="";//测量的设备
		private String rate = "";//血氧
		private String pulse = "";//脉率
		
		public String getMeasuretime() {
			return measuretime;
		}
		public void setMeasuretime(String measuretime) {
			this.measuretime = measuretime;
		}
		public String getDevicename() {
			return devicename;
		}
		public void setDevicename(String devicename) {
			this.devicename = devicename;
		}
		public String getPulse() {
			return pulse;
		}
		public void setPulse(String pulse) {
			this.pulse = pulse;
		}
		public String getRate() {
			return rate;
		}
		public void setRate(String rate) {
			this.rate = rate;
		}
		/**
	     *还原使用
	     */
		 public void clear() {
			statiu.clear();
			devicelist.clear();
		}
		 
		 /**
		  * Counts devicelist only; statiu is kept separately and can have a different length.
		  */
		 public int getDevicecount() {
			 return devicelist.size();
		}
		 
		 public BluetoothDevice getDeviceObject(int postion) {
			 // Unlike getstatiu, this has no range check. Positions outside 0..getDevicecount()-1
			 // throw IndexOutOfBoundsException, so callers bound the index with getDevicecount
			 // first.
			 return devicelist.get(postion);
		}
		 public String getstatiu(int index){
			 // Returns null for any index outside the status list.
			 return (index >= 0 && index < statiu.size()) ? statiu.get(index) :null;
		 }
}
