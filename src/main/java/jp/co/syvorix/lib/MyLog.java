/*
 * Wraps android.util.Log with either a fixed tag or a caller's tag. Because DEBUG is a
 * compile-time false, every verbose, debug, info and warning method does nothing, and only the
 * error methods reach the log. The formatted variants pass through logFormat first.
 */
package jp.co.syvorix.lib;

import android.util.Log;

@SuppressWarnings("unused")
public class MyLog {
	public final static boolean DEBUG = false;
	public final static String TAG = "MGSV:GZ";

	/**
	 * Prepended only by the plain-text v, d, i and w methods under the default tag, not by the
	 * formatted or error ones.
	 */
	private final static String JAVA_PREFIX = "=== J A V A === ";

	@SuppressWarnings("resource")
	private static String logFormat(String format, Object... args) {
		String result = "";
		try {
			if(format == null) {
				format = "";
			}
			result = String.format(format, args);
		} catch(RuntimeException e) {
			result = format;
		}

		return result;
	}

	public static void tag_v(String tag, String format, Object... args) {
		if(DEBUG) Log.v(tag, logFormat(format, args));
	}

	public static void tag_v(String tag, String text) {
		if(DEBUG) Log.v(tag, text);
	}

	public static void v(String format, Object... args) {
		if(DEBUG) Log.v(TAG, logFormat(format, args));
	}

	public static void v(String text) {
		if(DEBUG) Log.v(TAG, JAVA_PREFIX+text);
	}

	public static void tag_d(String tag, String format, Object... args) {
		if(DEBUG) Log.d(tag, logFormat(format, args));
	}

	public static void tag_d(String tag, String text) {
		if(DEBUG) Log.d(tag, text);
	}

	public static void d(String format, Object... args) {
		if(DEBUG) Log.d(TAG, logFormat(format, args));
	}

	public static void d(String text) {
		if(DEBUG) Log.d(TAG, JAVA_PREFIX+text);
	}

	public static void tag_i(String tag, String format, Object... args) {
		if(DEBUG) Log.i(tag, logFormat(format, args));
	}

	public static void tag_i(String tag, String text) {
		if(DEBUG) Log.i(tag, text);
	}

	public static void i(String format, Object... args) {
		if(DEBUG) Log.i(TAG, logFormat(format, args));
	}

	public static void i(String text) {
		if(DEBUG) Log.i(TAG, JAVA_PREFIX+text);
	}

	public static void tag_w(String tag, String format, Object... args) {
		if(DEBUG) Log.w(tag, logFormat(format, args));
	}

	public static void tag_w(String tag, String text) {
		if(DEBUG) Log.w(tag, text);
	}

	public static void w(String format, Object... args) {
		if(DEBUG) Log.w(TAG, logFormat(format, args));
	}

	public static void w(String text) {
		if(DEBUG) Log.w(TAG, JAVA_PREFIX+text);
	}

	public static void tag_e(String tag, String format, Object... args) {
		Log.e(tag, logFormat(format, args));
	}

	public static void tag_e(String tag, String text) {
		Log.e(tag, text);
	}

	/**
	 * Error logging ignores DEBUG, so these calls reach the log in every build.
	 */
	public static void e(String format, Object... args) {
		Log.e(TAG, logFormat(format, args));
	}

	public static void e(String text) {
		Log.e(TAG, text);
	}
}
