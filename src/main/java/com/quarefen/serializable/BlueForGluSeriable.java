/*
 * Keeps shared state for a blood-glucose Bluetooth session. This covers the discovered
 * BluetoothDevice list, a list of status strings, and the last reading's value, time and device
 * name. The index getters return null outside range, and clearAll empties both lists but leaves
 * the reading fields.
 */
package com.quarefen.serializable;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 血糖的时候用到的对象
 * 
 * 
 */
public class BlueForGluSeriable implements Serializable {

	// 蓝牙连接实体类

	private static final long serialVersionUID = -1040929994236839702L;
	
	public ArrayList<BluetoothDevice> devicelist = new ArrayList<BluetoothDevice>();
	/**
	 * Cleared together with devicelist in clearAll and read by index through getstatiu, which
	 * returns null for positions outside this list.
	 */
	public ArrayList<String> statiu = new ArrayList<String>();
	  private static BlueForGluSeriable instance = null;  
	    
	    public static BlueForGluSeriable getInstance() {  
	        synchronized (BlueForGluSeriable.class) {  
	            if (instance == null) {  
	                instance = new BlueForGluSeriable();  
	            }  
	            return instance;  
	        }  
	    }  
	    /**
	     * 血糖
	     */
	private String measuredata="";//测量的数值
	private String measuretime = "";//测量的时间
	private String devicename="";//测量的设备
	    
	    public String getMeasuredata() {
			return measuredata;
		}
		public void setMeasuredata(String measuredata) {
			this.measuredata = measuredata;
		}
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
		/**
	     *还原使用
	     */
		 public void clearAll() {
			// Only the two lists are reset; measuredata, measuretime and devicename keep their
			// last values.
			devicelist.clear();
			statiu.clear();
		}
		 
		 public BluetoothDevice getdevice(int index){
			 return (index >= 0 && index < devicelist.size()) ? devicelist.get(index) :null;
		 }

		 public int getdevicelistsize(){
			 return devicelist.size();
		 }
		 public String getstatiu(int index){
			 return (index >= 0 && index < statiu.size()) ? statiu.get(index) :null;
		 }
}
