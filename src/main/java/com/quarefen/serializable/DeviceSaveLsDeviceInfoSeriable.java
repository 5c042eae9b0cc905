/*
 * Keeps a shared list of DEVICEINFO records that is persisted to storage between runs. getInstance
 * lazily loads the saved copy, and SaveShareUSERObject writes the current instance back under the
 * same name. SetShareUSERObject swaps in a loaded object. Edits to devicelist are written back by
 * SaveShareUSERObject, and new records can be made with creatnewdevice and then added to the list
 * by the caller.
 */
package com.quarefen.serializable;

import android.util.Log;

import com.quarefen.util.Constant;
import com.quarefen.ysutil.SerializabelUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 记住上次添加的设备
 */
public class DeviceSaveLsDeviceInfoSeriable implements Serializable{

	
	private static final long serialVersionUID = -3009265487493566357L;
	
	  private static DeviceSaveLsDeviceInfoSeriable instance = null;  
	    
	    /**
	     * On the first call, loads the saved instance from "hbdevdatablood2" under
	     * Constant.getbasepath(), or creates an empty one when nothing is read or what was read
	     * cannot be taken as one.
	     */
	    public static DeviceSaveLsDeviceInfoSeriable getInstance() {  
	    	
	        synchronized (DeviceSaveLsDeviceInfoSeriable.class) {  
	        	Log.e("savelog", "=0=="+(instance == null));
	            if (instance == null) {  
	            	try {  
	            		Object obj = SerializabelUtil.ReadObject(Constant.getbasepath(), "hbdevdatablood2");
	            		Log.e("savelog", "==="+(obj != null));
	            		if (obj != null) {
	            			// The cast happens before SetShareUSERObject runs. That method is also
	            			// synchronized on the class object, and re-entering the lock already
	            			// held here is allowed in Java.
	            			SetShareUSERObject((DeviceSaveLsDeviceInfoSeriable)obj);
	            		} else {
	            			instance = new DeviceSaveLsDeviceInfoSeriable();
	            		}
	            	} catch (Exception e) {
	            		
	            		e.printStackTrace();
	            		instance = new DeviceSaveLsDeviceInfoSeriable();
	            	}
	            }
	            Log.e("savelog", "=2=="+(instance != null));
	            return instance;  
	        }  
	    }  
	    public DEVICEINFO creatnewdevice() {
    			return new DEVICEINFO();
    			
    	}
		public ArrayList<DEVICEINFO> devicelist =new ArrayList<DEVICEINFO>();
		public void clearDEVICEINFO() {
			devicelist.clear();
		}
		
		public DEVICEINFO getDEVICEINFO(int position) {
			DEVICEINFO 	deviceinfo = null;
			
			if (position>=0 && position < devicelist.size()) {
				deviceinfo=devicelist.get(position);
			}
			return deviceinfo;
		}
		
		public int getdevicelistsize() {
			return devicelist.size();
		}
		   /**
		    * static synchronized locks the class object, the same lock getInstance uses, so a save
		    * cannot interleave with the first load. When no instance was ever created nothing is
		    * written, and write failures are only printed.
		    */
		   public static synchronized void SaveShareUSERObject()
		    {
		        if(instance != null)
		        {
		            try {
						 SerializabelUtil.SaveObject(Constant.getbasepath(), "hbdevdatablood2", instance);
					} catch (Exception e) {
						e.printStackTrace();
					}
		        }
		    }
		   public static synchronized void SetShareUSERObject(DeviceSaveLsDeviceInfoSeriable adObj)
		    {
		        if(adObj != null)
		        {
		        	instance = adObj;
		        }
		    }
}
