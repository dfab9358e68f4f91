/*
 * Wraps android.util.Log behind one static switch. When the switch is off, each method returns -1
 * without calling Log. When it is on, each method returns whatever Log returns.
 */
package com.mivedex.tuyun.util;

import android.util.Log;

/**
 * 自定义日志类，封装{@link android.util.Log}，可通过setLoggable设置是否打印，
 * 设置true，即打印，false，不打印。
 */
public final class MyLog {
	/**
	 * Defaults to true and is shared by every caller in the process, so a single setLoggable call
	 * silences or enables all logging.
	 */
	private static boolean mbLoggable = true;
	
	public static void setLoggable( boolean bLoggable ) {
		mbLoggable = bLoggable;
	}
	
	public static boolean isLoggable() {
		return mbLoggable;
	}
	
	/**
	 * Returns the same flag as isLoggable; no separate debug setting exists.
	 */
	public static boolean isDebuggable() {
		return mbLoggable;
	}

	public static int i(String tag, String msg) {
		// Log methods return a non-negative byte count, so -1 tells the caller that the call was
		// suppressed.
		if (!mbLoggable) {
			return -1;
		}
		return Log.i(tag, msg);
	}
	
	public static int i(String tag, String msg, Throwable tr) {
		if (!mbLoggable) {
			return -1;
		}
		return Log.i(tag, msg, tr);
	}
	
	public static int d(String tag, String msg) {
		if (!mbLoggable) {
			return -1;
		}
		return Log.d(tag, msg);
	}
	
	public static int d(String tag, String msg, Throwable tr) {
		if (!mbLoggable) {
			return -1;
		}
		return Log.d(tag, msg, tr);
	}
	
	public static int e(String tag, String msg) {
		if (!mbLoggable) {
			return -1;
		}
		return Log.e(tag, msg);
	}
	
	public static int e(String tag, String msg, Throwable tr) {
		if (!mbLoggable) {
			return -1;
		}
		return Log.e(tag, msg, tr);
	}

	public static int w(String tag, String msg, Throwable tr) {
		if (!mbLoggable) {
			return -1;
		}
		return Log.w(tag, msg, tr);
	}
	
	public static int w(String tag, String msg) {
		if (!mbLoggable) {
			return -1;
		}
		return Log.w(tag, msg);
	}

}
