/*
 * Holds a separate process-wide list of blood-glucose chart records of type
 * HistoryGluCharViewlocationseriable.HistoryGluforchar behind a lazily created singleton. The list
 * and total_record are independent of those in HistoryGluCharViewlocationseriable, so filling or
 * clearing one does not affect the other.
 */
package com.quarefen.serializable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 血糖历史数据点击图表页面用
 * */
public class HistoryGluCharViewforuseseriable implements Serializable{
	
	private static final long serialVersionUID = 6374285300855889414L;
	
	private static HistoryGluCharViewforuseseriable instance;
	
	public ArrayList<HistoryGluCharViewlocationseriable.HistoryGluforchar> bloodsugars = new ArrayList<HistoryGluCharViewlocationseriable.HistoryGluforchar>();
	
	public String total_record ="";

	public String getTotal_record() {
		return total_record;
	}

	public void setTotal_record(String total_record) {
		this.total_record = total_record;
	}
		
	public static HistoryGluCharViewforuseseriable getInstance() {
		 synchronized(HistoryGluCharViewforuseseriable.class){
			 if(instance == null ){
				 instance = new HistoryGluCharViewforuseseriable();
			}
			return instance;
		 }
	}
	
	public void cleargluData(){
		bloodsugars.clear();
	}
	
	/**
	 * Out-of-range indexes return null; with four entries, 0 to 3 return records and 4 returns
	 * null.
	 */
	public HistoryGluCharViewlocationseriable.HistoryGluforchar getHistoryGluforuseData(int index){
		if(index >= 0 && index <bloodsugars.size()){
			return bloodsugars.get(index);
		} else{
			return null;
		}
	}	
	
	public int getmHistoryGluforuseDatassize(){
		return bloodsugars.size();
	}
}
