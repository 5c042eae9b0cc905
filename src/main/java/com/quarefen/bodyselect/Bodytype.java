/*
 * Body part labels as static strings, each read from the app's string resources when this class is
 * first loaded. That needs MyApp.getInstance() to return a live application by then, and the
 * values stay as read at load time, even if the locale changes later.
 */
package com.quarefen.bodyselect;

import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;

/**
 * 人体结构的部位
 *
 */
public class Bodytype {
	/** 头部 */
	public static  String HEAD = MyApp.getInstance().getResources().getString(R.string.HEAD);
	/** 脖子 */
	public static  String NECK = MyApp.getInstance().getResources().getString(R.string.NECK);
	/** 胸部 */
	public static  String CHEST = MyApp.getInstance().getResources().getString(R.string.CHEST);
	/** 背部 */
	public static  String BACK = MyApp.getInstance().getResources().getString(R.string.BACK);
	/** 腹部 */
	public static  String BELLY = MyApp.getInstance().getResources().getString(R.string.BELLY);
	/**
	 * Male and female labels are separate fields, so the caller picks the one that fits.
	 */
	public static  String ASS_MALE = MyApp.getInstance().getResources().getString(R.string.ASS_MALE);
	public static  String ASS_FEMALE = MyApp.getInstance().getResources().getString(R.string.ASS_FEMALE);
	/** 手臂 */
	public static  String ARM = MyApp.getInstance().getResources().getString(R.string.ARM);
	public static  String GENITALS_MALE = MyApp.getInstance().getResources().getString(R.string.GENITALS_MALE);
	public static  String GENITALS_FEMALE = MyApp.getInstance().getResources().getString(R.string.GENITALS_FEMALE);
	public static  String Hips = MyApp.getInstance().getResources().getString(R.string.Hips);
	public static  String Leg = MyApp.getInstance().getResources().getString(R.string.Leg);

}
