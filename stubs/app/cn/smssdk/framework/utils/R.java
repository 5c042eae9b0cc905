package cn.smssdk.framework.utils;

import android.content.Context;

/**
 * Stand-in for the SMS code SDK's resource lookup: the id of a string resource of the app by
 * name, 0 if there is none.
 */
public class R {
	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
