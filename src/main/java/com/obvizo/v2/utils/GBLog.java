/*
 * Passes each message with its tag straight to android.util.Log at the debug, error or assert
 * level.
 */
package com.obvizo.v2.utils;

import android.util.Log;

/**
 * Logging of the app, written to android.util.Log at each level
 */
public class GBLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

	/**
	 * Written at the ASSERT level, which always shows. An exception's message may be null.
	 */
	public static void important(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before it is printed.
		Log.println(Log.ASSERT, tag, String.valueOf(msg));
	}
}
