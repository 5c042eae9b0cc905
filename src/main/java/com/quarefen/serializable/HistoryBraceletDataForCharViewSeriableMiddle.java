/*
 * Keeps a second, separate process-wide list of wristband chart records of type
 * HistoryBraceletDataForCharViewSeriable.HistoryBraceletDataForChar, plus a total_record string.
 * Because it has its own singleton, clearing it leaves the list in
 * HistoryBraceletDataForCharViewSeriable untouched, and the reverse holds too.
 */
package com.quarefen.serializable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 历史页面点击图表页面用得类 手环
 * */
public class HistoryBraceletDataForCharViewSeriableMiddle implements Serializable{
	
	private static final long serialVersionUID = 3802568496314382554L;
	
	private static HistoryBraceletDataForCharViewSeriableMiddle instance;
	
	public ArrayList<HistoryBraceletDataForCharViewSeriable.HistoryBraceletDataForChar> mwristwatches = new ArrayList<HistoryBraceletDataForCharViewSeriable.HistoryBraceletDataForChar>();
	
	public String total_record ="";

	public String getTotal_record() {
		return total_record;
	}

	public void setTotal_record(String total_record) {
		this.total_record = total_record;
	}
		
	public static HistoryBraceletDataForCharViewSeriableMiddle getInstance() {
		 synchronized(HistoryBraceletDataForCharViewSeriableMiddle.class){
			 if(instance == null ){
				 instance = new HistoryBraceletDataForCharViewSeriableMiddle();
			}
			return instance;
		 }
	}
	
	public void clearHistoryBraceletDataForChar(){
		mwristwatches.clear();
	}
	
	/**
	 * Bounds-checked: indexes outside 0 to size-1 return null instead of throwing.
	 */
	public HistoryBraceletDataForCharViewSeriable.HistoryBraceletDataForChar getHistoryBraceletDataForCharData(int index){
		if(index >= 0 && index <mwristwatches.size()){
			return mwristwatches.get(index);
		} else{
			return null;
		}
	}	
	
	public int getHistoryBraceletDataForCharsize(){
		return mwristwatches.size();
	}
}
