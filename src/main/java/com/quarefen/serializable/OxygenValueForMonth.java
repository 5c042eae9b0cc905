/*
 * Keeps a lazily created, process-wide list of BloodOxyGenDatalist.BloodOxygenObject entries for
 * the month view, plus a total_record string. Callers fill the public oxygens list, read entries
 * by position, and clear it with clearData before loading a new set.
 */
package com.quarefen.serializable;

import java.io.Serializable;
import java.util.ArrayList;

public class OxygenValueForMonth implements Serializable{

	private static final long serialVersionUID = -2377449522994067723L;
	
	private static OxygenValueForMonth charview;

	public String total_record ="";

	public String getTotal_record() {
		return total_record;
	}

	public void setTotal_record(String total_record) {
		this.total_record = total_record;
	}
	
	public ArrayList<BloodOxyGenDatalist.BloodOxygenObject> oxygens = new ArrayList<BloodOxyGenDatalist.BloodOxygenObject>();
	
	public static OxygenValueForMonth getInstance() {
		 synchronized(OxygenValueForMonth.class){
			 if(charview == null ){
				 charview = new OxygenValueForMonth();
			}
			return charview;
		 }
	}
	
	/**
	 * Only an empty list yields null. On a non-empty list, a position outside 0 to size-1 reaches
	 * ArrayList.get and throws IndexOutOfBoundsException, so with three entries position 3 throws
	 * rather than returning null.
	 */
	public BloodOxyGenDatalist.BloodOxygenObject getObject(int position){
		if(oxygens.size()>0)return oxygens.get(position);
		else return null;
	}

	public void clearData(){
		oxygens.clear();
	}
	
	public int getSize(){
		return oxygens.size();
	}
}
