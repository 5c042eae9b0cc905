/*
 * Keeps a lazily created, process-wide list of BloodOxyGenDatalist.BloodOxygenObject entries for
 * the week view, plus a total_record string. Callers add to the public oxygens list, read by
 * position, and call clearData before each reload.
 */
package com.quarefen.serializable;

import java.io.Serializable;
import java.util.ArrayList;

//oxygen for week
public class OxygenValueForWeek implements Serializable{


	private static final long serialVersionUID = -2383449525149973908L;
	
	private static OxygenValueForWeek charview;

	public String total_record ="";

	public String getTotal_record() {
		return total_record;
	}

	public void setTotal_record(String total_record) {
		this.total_record = total_record;
	}
	
	public ArrayList<BloodOxyGenDatalist.BloodOxygenObject> oxygens = new ArrayList<BloodOxyGenDatalist.BloodOxygenObject>();
	
	public static OxygenValueForWeek getInstance() {
		 synchronized(OxygenValueForWeek.class){
			 if(charview == null ){
				 charview = new OxygenValueForWeek();
			}
			return charview;
		 }
	}
	
	/**
	 * An empty list returns null for any position. Otherwise the position goes straight to
	 * ArrayList.get, so a position of -1 or one equal to the size throws
	 * IndexOutOfBoundsException.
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
