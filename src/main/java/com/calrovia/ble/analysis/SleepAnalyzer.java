/*
 * Turns a list of pedometer samples into sleep records. Samples are binned into 5-minute slots
 * between the earliest and latest timestamps, and empty slots are filled from the status before
 * them. Runs that start at status 1 and end at status 3 are then cut out as SleepData objects.
 * Each record takes its start and end from slot times, and its status string joins the per-slot
 * intensity levels. computeSleepStats then scores that string into minute totals, a run count and
 * a level.
 */
package com.calrovia.ble.analysis;

import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.SleepData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SleepAnalyzer {

	public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
	/**
	 * Parses a date in FORMAT's pattern; on a ParseException it prints the trace and returns null.
	 */
	private static Date parseDate(String strDate){
		Date result = null;
		try {
			result = FORMAT.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 按5分钟分段整理计步数据，生成睡眠记录
	 * @param sleepList 计步数据
	 * @return 睡眠记录列表，输入为空时返回null
	 */
	public static List<SleepData> buildSleepRecords(List<PedometerData> sleepList ){
		if(sleepList == null || sleepList.size() <=0 )return null;
		
		Calendar calendar = Calendar.getInstance();
		
		long startTime =0;
		long endTime   =0;
		
		startTime = parseDate(sleepList.get(0).getDate()).getTime();
	    endTime = startTime;
		
	    // Finds the earliest and latest sample times in one pass; the else-if is enough because
	    // endTime never drops below startTime.
	    for (PedometerData pedometerData: sleepList) {
	    
	    	 Date itemTime = parseDate(pedometerData.getDate()); 	     
	    	 long t = itemTime.getTime();
	    	 if(t < startTime){
	    		 startTime = t;
	    	 }else if(t > endTime){
	    		 endTime = t;
	    	 }
		}
	    
	    // Both bounds are floored to a 5-minute boundary, e.g. 23:07:42 becomes 23:05:00, so every
	    // slot index is a whole number of five-minute steps from baseTime.
	    calendar.setTimeInMillis(startTime);
	    
	    calendar.set(Calendar.MINUTE, (calendar.get(Calendar.MINUTE) / 5) * 5);
	    calendar.set(Calendar.SECOND, 0);
	    calendar.set(Calendar.MILLISECOND, 0);
	    
	    long baseTime = calendar.getTimeInMillis();
	    
	    
	    calendar.setTimeInMillis(endTime);
	    calendar.set(Calendar.MINUTE, (calendar.get(Calendar.MINUTE) / 5) * 5);
	    calendar.set(Calendar.SECOND, 0);
	    calendar.set(Calendar.MILLISECOND, 0);
	    
	    endTime = calendar.getTimeInMillis();   
	    
	    // Slot count includes the last slot, e.g. 23:05 to 23:20 gives 4 slots.
	    int minuteAmount = (int)((endTime - baseTime)/(5*60*1000)) + 1;
	    
	    long[] timeArray   = new long[minuteAmount];
	    int[] sleepArray   = new int[minuteAmount];    
	    int[] intensitArray   = new int[minuteAmount];    
	    
	     
	    
	    // Each sample lands in its floored slot; when two samples share a slot, the later one in
	    // the list wins. Slots with no sample keep time 0.
	    for (PedometerData pedometerData: sleepList) {
	    	  
	    	 Date itemTime = parseDate(pedometerData.getDate()); 	    
	    	    	    
	    	 calendar.setTime(itemTime);
		    
		     calendar.set(Calendar.MINUTE, (calendar.get(Calendar.MINUTE) / 5) * 5);
		     calendar.set(Calendar.SECOND, 0);
		     calendar.set(Calendar.MILLISECOND, 0);
		     
	    	 long t = calendar.getTimeInMillis(); 	     
	    	 int index =(int)((t - baseTime)/(5*60*1000));
	    	 
	    	 if(index >=0 && index  < minuteAmount){
	    		 timeArray[index] =  t;
		    	 sleepArray[index] =  pedometerData.getSleepStatus();
		    	 intensitArray[index] =  pedometerData.getIntensityLevel();
	    	 }	
		}
	    
	    // 补齐缺失的时间段：状态1之后为2，状态2之后为3，其余为0
	    for(int i=1; i<minuteAmount ;i++){
 	    	// Slot 0 always holds the earliest sample, so filling starts at 1 and each gap takes
 	    	// its time from its left neighbour. Filled slots keep intensity 0, and a chain of gaps
 	    	// after a 1 reads 2, 3, 0.
 	    	if(timeArray[i]<=0){
 	    		timeArray[i] = timeArray[i-1]+5*60*1000;
 	    		
 	    		if(sleepArray[i-1] ==1){
 	    			sleepArray[i] =2;
 	    		}else if(sleepArray[i-1] ==2) {
 	    			sleepArray[i] =3;
 	    		}else {
 	    			sleepArray[i] =0;
 	    		}
 	    		
 	    	}
 	    }
	    List<SleepData> result = new ArrayList<SleepData>();
	 
	    // A record starts at a status-1 slot and ends at the next status-3 slot, while a 0 first
	    // abandons it, e.g. statuses 1,2,2,3 with intensities 0,1,0,2 give one record from slot 0
	    // to slot 3 with status "0102".
	    for(int i=0; i < minuteAmount ; i++){
	    	if( sleepArray[i] == 1 ){
	    		SleepData sd  = new SleepData(); 
	    		StringBuffer sbLevelStatus  = new StringBuffer();
	    		boolean sleepOver = false;
	    		
	    		for(int ss = i; ss < minuteAmount ; ss++){
	    			if( sleepArray[ss] == 0 ){
	    				sleepOver = true;
	    				break;
	    			}
	    			
	    			// A later 1 inside the run moves the start forward; that slot's intensity is
	    			// still appended below.
	    			if(sleepArray[ss] == 1){
	    				sd.setStartTime(timeArray[ss]);
	    			}
	    			else if(sleepArray[ss] == 3){
	    				sd.setEndTime(timeArray[ss]);	    				
	    				sd.setSleepStatus(sbLevelStatus.append( intensitArray[ss]  ).toString()   );
	    				
	    				computeSleepStats(sd);
	    				result.add(sd);
	    				// The outer loop resumes after the end slot, so those slots are not reused
	    				// by another record.
	    				i = ss ;
	    				sleepOver = true;
	    				break;
	    			}	
	    			sleepOver= false;
	    			sbLevelStatus.append( intensitArray[ss]  );
	    		}	    		
	    		
	    		// Reaching the end with no 0 or 3 leaves sleepOver false, so an unfinished last
	    		// run is dropped and scanning stops.
	    		if( sleepOver ) continue;	    		
    			break;	
	    	}	    	
	    }

		return result;
	}
	
	private static void computeSleepStats(SleepData sleep){
		if(sleep == null ) return;
		
		char[] sleeps = sleep.getSleepStatusArray();
		int sWake = 0;
		int sDeep = 0 ;
		int sLight = 0;

		// Each char counts five minutes: 0 as deep, 1 as light, anything else as awake.
		for (char c : sleeps) {
			 if(c == '0')
				 sDeep +=5;
			 else if(c=='1')
				 sLight +=5;
			 else 
				 sWake +=5;
		}
		 		
		sleep.setDeepSleep(sDeep);
		sleep.setSomnolence(sLight);
		sleep.setWakeUp(sWake); 	  	
		
		// Counts maximal runs of two or more chars from 2 to 5, e.g. "0223510" has one run,
		// "2235".
		Pattern continuousPattern = Pattern.compile("[2-5][2-5]+");
	 	Matcher matcher = continuousPattern.matcher(sleep.getSleepStatus());
	 	
	 	int count = 0;
    	while (matcher.find()) count++;
    	sleep.setTimeWakeUp(count);
    	
    	// Gives the share of deep minutes, e.g. status chars 0,1,0,2 give 10/20 = 0.5 and so level
    	// 2. Above 0.85 gives level 0 and above 0.65 gives level 1.
    	double levelRate = sleep.getDeepSleep() / (double)(sleep.getWakeUp() + sleep.getDeepSleep() + sleep.getSomnolence() );
    	
    	if(levelRate > 0.85 )
    		sleep.setAvgLevel(0);
    	else if(levelRate > 0.65 )
    		sleep.setAvgLevel(1);
    	else
    		sleep.setAvgLevel(2);
	}
	
}
