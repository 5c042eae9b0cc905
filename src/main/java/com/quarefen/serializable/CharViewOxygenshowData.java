/*
 * Shares a second list of BloodOxyGenDatalist.BloodOxygenObject readings, with its own
 * total-record string, kept apart from BloodOxyGenDatalist's own list.
 */
package com.quarefen.serializable;

import java.io.Serializable;
import java.util.ArrayList;

public class CharViewOxygenshowData  implements Serializable{

	private static final long serialVersionUID = 4489171893909254439L;
	public String total_record ="";
	public String getTotal_record() {
		return total_record;
	}
	public void setTotal_record(String total_record) {
		this.total_record = total_record;
	}
	
	private static CharViewOxygenshowData  charview = null;
	public static CharViewOxygenshowData getInstance() {
		synchronized (CharViewOxygenshowData.class) {
		   if (charview == null) {
			   charview = new CharViewOxygenshowData ();
		   }
		   return charview;
		}
	}
	public ArrayList<BloodOxyGenDatalist.BloodOxygenObject> oxygens = new ArrayList<BloodOxyGenDatalist.BloodOxygenObject>();
	public BloodOxyGenDatalist.BloodOxygenObject getObject(int position) {
		// The only guard is a non-empty list. Null comes back when the list is empty, but any
		// other out-of-range position goes straight to ArrayList.get and throws.
		return (oxygens.size() >0 )? oxygens.get(position) : null;
	}
	public void clearData() {
		oxygens.clear();
	}
	public int getSize() {
		return oxygens.size();
	}
}
