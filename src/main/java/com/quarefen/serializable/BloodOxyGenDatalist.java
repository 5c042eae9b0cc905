/*
 * Shares one list of blood-oxygen readings and a total-record string through getInstance. Each
 * BloodOxygenObject keeps its pulse, saturation, save time, source, owner and state as strings,
 * empty by default. The oxygens list is public and is filled by callers. cleanData empties it
 * without resetting total_record, and getBloodOxygen returns null for positions outside 0..size-1.
 */
package com.quarefen.serializable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 血氧
 */
public class BloodOxyGenDatalist implements Serializable {
	private static final long serialVersionUID = 2926032857972100277L;
	/**
	 * Stored as text and never parsed; nothing here checks that it matches the size of the oxygens
	 * list.
	 */
	public String total_record ="";
	public String getTotal_record() {
		return total_record;
	}
	public void setTotal_record(String total_record) {
		this.total_record = total_record;
	}
	 private static BloodOxyGenDatalist instance = null;  
	   
	  public static BloodOxyGenDatalist getInstance() {  
	       synchronized (BloodOxyGenDatalist.class) {  
	           if (instance == null) {  
	               instance = new BloodOxyGenDatalist();  
	           }  
	           return instance;  
	       }  
	   }  

	 public void cleanData() {
		 oxygens.clear();
	 }
	 /**
	  * Non-static inner class: each instance needs an enclosing BloodOxyGenDatalist, keeps a
	  * reference to it, and serializes that reference along with its own fields.
	  */
	 public class BloodOxygenObject implements Serializable{
		 private static final long serialVersionUID = 5820056025026921730L;
		 private String pulse = "",oxygen_saturation = "",id="",save_time="",source="",
				 userid="",state = "",userbh = "";
		public String getPulse() {
			return pulse;
		}
		public void setPulse(String pulse) {
			this.pulse = pulse;
		}
		public String getOxygen_saturation() {
			return oxygen_saturation;
		}
		public void setOxygen_saturation(String oxygen_saturation) {
			this.oxygen_saturation = oxygen_saturation;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getSave_time() {
			return save_time;
		}
		public void setSave_time(String save_time) {
			this.save_time = save_time;
		}
		public String getSource() {
			return source;
		}
		public void setSource(String source) {
			this.source = source;
		}
		public String getUserid() {
			return userid;
		}
		public void setUserid(String userid) {
			this.userid = userid;
		}
		public String getState() {
			return state;
		}
		public void setState(String state) {
			this.state = state;
		}
		public String getUserbh() {
			return userbh;
		}
		public void setUserbh(String userbh) {
			this.userbh = userbh;
		}
		 
	 }
	 public ArrayList<BloodOxyGenDatalist.BloodOxygenObject> oxygens = new ArrayList<BloodOxyGenDatalist.BloodOxygenObject>();

	 public BloodOxyGenDatalist.BloodOxygenObject getBloodOxygen(int postion) {
		 BloodOxyGenDatalist.BloodOxygenObject lb =null;
		 // For a list of two readings, positions 0 and 1 return entries while -1 or 2 return null.
		 if ((postion >= 0)&&(postion < oxygens.size())) {
			 lb =oxygens.get(postion);
		}
		 return lb;
	 }
		public int getBloodOxySize() {
			return oxygens.size();
		}
}
