/*
 * Static helpers that read, write and remove int, boolean and string values in a named
 * SharedPreferences file, opened through getPreference on every call. Each write uses commit,
 * which saves synchronously and blocks the calling thread until the write finishes.
 */
package com.quarefen.ysutil;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil
{

	/**
	 * @category 读取int
	 */
	public static int getInt(Context context,String prefencesName, String key)
	{
		// A missing key reads as 0, so a stored 0 cannot be told apart from an absent key;
		// getBoolean and getString behave the same way with false and null.
		return getPreference(context,prefencesName).getInt(key, 0);

	}
	/**
	 * @category 存入int
	 */
	public static void putInt(Context context,String prefencesName, String key, int value)
	{
		getPreference(context,prefencesName).edit().putInt(key, value).commit();
	}
	/**
	 * @category 清除一个int
	 */
	public static void removeSInt(Context context,String prefencesName, String key)
	{
		// remove deletes a key whatever its type, so removeSInt, removeBoolean and removeString
		// behave identically.
		getPreference(context,prefencesName).edit().remove(key).commit();
	}

	/**
	 * @category 读取boolean
	 */
	public static boolean getBoolean(Context context,String prefencesName, String key)
	{
		return getPreference(context,prefencesName).getBoolean(key, false);

	}
	/**
	 * @category 存入boolean
	 */
	public static void putBoolean(Context context,String prefencesName, String key, boolean value)
	{
		getPreference(context,prefencesName).edit().putBoolean(key, value).commit();
	}
	/**
	 * @category 清除一个boolean
	 */
	public static void removeBoolean(Context context,String prefencesName, String key)
	{
		getPreference(context,prefencesName).edit().remove(key).commit();
	}

	/**
	 * @category  读取key的value
	 */
	public static String getString(Context context,String prefencesName, String key)
	{

		return getPreference(context,prefencesName).getString(key, null);
	}
	/**
	 * @category  保存key的value
	 */
	public static void putString(Context context,String prefencesName, String key,String value)
	{
		getPreference(context,prefencesName).edit().putString(key, value).commit();
	}
	/**
	 * @category  删除key的value
	 */
	public static void removeString(Context context,String prefencesName, String key)
	{
		getPreference(context,prefencesName).edit().remove(key).commit();
	}

	/**
	 * @category 清除所有sharedPreferences中的值
	 */
	public static void clearAll(Context context,String prefencesName){
		// Removes every key in the named file, including keys not written through these helpers.
		getPreference(context,prefencesName).edit().clear().commit();
	}

	private static SharedPreferences getPreference(Context context,String prefencesName)
	{

		// MODE_PRIVATE limits the file to this app. The same prefencesName from any caller maps to
		// the same file.
		return context.getSharedPreferences(prefencesName, Context.MODE_PRIVATE);
	}
}
