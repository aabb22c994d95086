/*
 * Stand-in for the Umeng social SDK's logger (com.umeng.socialize.utils.Log), which no registry
 * serves: only Log.v, passed on to the platform log.
 */
package com.umeng.socialize.utils;

public class Log {
	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}
}
