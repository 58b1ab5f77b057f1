/*
 * Thin pass-throughs to android.util.Log; log and debug both write at debug level.
 */
package cn.gov.ralvivan.util;

import android.util.Log;

/**
 * The app's log lines, through android.util.Log.
 */
public class Logger2 {

	public static void log(String tag, String msg) {
		// String.valueOf turns a null message into the text null.
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
