package com.quarefen.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Times are epoch milliseconds; texts use the device's time zone.
 */
public class TimeUtil {

	private static final String FULL = "yyyy-MM-dd HH:mm:ss";

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** 列表和图表的时间 "yyyy-MM-dd HH:mm:ss" */
	public static String gettimetake(long time) {
		return format(FULL, time);
	}

	/** 手环记录和排行的日期 "yyyy-MM-dd" */
	public static String gettimebracelettake(long time) {
		return format("yyyy-MM-dd", time);
	}

	/** 医生建议的时间 "yyyy-MM-dd HH:mm" */
	public static String gettimedoctorgive(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** 一周前 */
	public static long lastWeek() {
		return System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000;
	}

	/** month 个月前 */
	public static long lastMonth(int month) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -month);
		return c.getTimeInMillis();
	}

	/** "yyyy-MM-dd HH:mm:ss" (fields may be unpadded) to milliseconds */
	public static long getsettime(String date) throws ParseException {
		return new SimpleDateFormat(FULL).parse(date).getTime();
	}

	/** The device's "yyyy-MM-dd HH:mm:ss" to the milliseconds the server takes. */
	public static long gettimeforpost(String date) throws ParseException {
		return getsettime(date);
	}

	/** 手环数据的时间 "HH:mm" */
	public static String bracelettime(String date) throws ParseException {
		return format("HH:mm", getsettime(date));
	}

	/**
	 * The current clock as hex for the glucose meter: 0 year-2000, 1 month, 2 day, 3 hour,
	 * 4 minute.
	 */
	public static String gettype(int i) {
		Calendar c = Calendar.getInstance();
		int[] v = { c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE) };
		return Integer.toHexString(v[i]);
	}
}
