/*
 * Keeps one process-wide list of device info records, read from a serialized file on first access
 * and written back only when SaveShareUSERObject is called. getInstance and SetShareUSERObject
 * lock the same class monitor, so loading and replacing the shared instance cannot overlap. The
 * list methods act on whatever instance is current, so changes are lost unless a save follows
 * them.
 */
package com.quarefen.bluetooth;

import com.quarefen.util.Constant;
import com.quarefen.ysutil.SerializabelUtil;
import com.calrovia.ble.bean.LsDeviceInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceBloodInformationSeriable implements Serializable {
	private static final long serialVersionUID = 8069617177271438821L;
	private static DeviceBloodInformationSeriable instance;
	public ArrayList<LsDeviceInfo>  devblodpressure=new ArrayList<LsDeviceInfo>();
	// 实例化单例对象
	public static DeviceBloodInformationSeriable getInstance() {
		synchronized (DeviceBloodInformationSeriable.class) {
			if (instance == null) {
				try {
					// Loads the saved copy once; a new one when nothing was saved or what was
					// saved cannot be taken as one.
					Object obj = SerializabelUtil.ReadObject(Constant.getbasepath(), "hbdevdatablood2");
					if (obj != null) {
						// This call takes the class monitor that this thread already holds; Java
						// monitors are reentrant, so it does not block here.
						SetShareUSERObject((DeviceBloodInformationSeriable) obj);
					} else {
						instance = new DeviceBloodInformationSeriable();

					}
				} catch (Exception e) {

					e.printStackTrace();
					instance = new DeviceBloodInformationSeriable();
				}
			}
			return instance;
		}
	}

	public synchronized static void SaveShareUSERObject() {
		// Does nothing before getInstance has run, and a failed write is only printed, so the
		// caller cannot tell that it failed.
		if (instance != null) {
			try {
				SerializabelUtil.SaveObject(Constant.getbasepath(), "hbdevdatablood2", instance);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public synchronized static void SetShareUSERObject(
			DeviceBloodInformationSeriable adObj) {
		// A null argument is ignored and the current instance stays.
		if (adObj != null) {
			instance = adObj;
		}
	}

	public void clearLsDeviceInfo() {
		this.devblodpressure.clear();
	}

	public LsDeviceInfo getLsDeviceInfo(int location) {
		// An index outside 0 to size-1 gives null instead of throwing.
		if(location >=0&&location<this.devblodpressure.size()){
			return this.devblodpressure.get(location);
			
		}
		return null;
	}
	
	public  void addnewLsDeviceInfo(LsDeviceInfo lsDeviceInfo){
		this.devblodpressure.add(lsDeviceInfo);
	}
	
	public int getLsDeviceInfosize(){
		return this.devblodpressure.size();
	}
	
}
