/*
 * Keeps a lazily created, process-wide list of BloodOxyGenDatalist.BloodOxygenObject entries for
 * the quarter view, plus a total_record string. Its singleton is separate from the week and month
 * holders, so each period's list is filled and cleared on its own.
 */
package com.quarefen.serializable;

import java.io.Serializable;
import java.util.ArrayList;

//oxygen for quarter
public class OxygenValueForQuater  implements Serializable{

	private static final long serialVersionUID = -2402495055905443491L;
	
	private static OxygenValueForQuater charview;

	public String total_record ="";

	public String getTotal_record() {
		return total_record;
	}

	public void setTotal_record(String total_record) {
		this.total_record = total_record;
	}
	
	public ArrayList<BloodOxyGenDatalist.BloodOxygenObject> oxygens = new ArrayList<BloodOxyGenDatalist.BloodOxygenObject>();
	
	public static OxygenValueForQuater getInstance() {
		 synchronized(OxygenValueForQuater.class){
			 if(charview == null ){
				 charview = new OxygenValueForQuater();
			}
			return charview;
		 }
	}
	
	/**
	 * Returns null only when the list is empty. With entries present, any out-of-range position
	 * throws IndexOutOfBoundsException from ArrayList.get; with two entries, position 5 throws.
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
