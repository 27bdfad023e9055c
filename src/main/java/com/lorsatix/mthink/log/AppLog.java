/*
 * Static forwarders to android.util.Log, one per level, each passing the tag and message through
 * unchanged.
 */
package com.lorsatix.mthink.log;

import android.util.Log;

/**
 * The app's log, over android.util.Log. Callers check enabled or debugEnabled before building a message.
 */
public class AppLog {
	public static boolean enabled = true;
	public static boolean debugEnabled = true;

	public static void error(final String tag, final String msg) {
		Log.e(tag, msg);
	}

	/**
	 * Passing the throwable puts its stack trace into the log entry.
	 */
	public static void error(final String tag, final String msg, final Throwable t) {
		Log.e(tag, msg, t);
	}

	public static void warn(final String tag, final String msg) {
		Log.w(tag, msg);
	}

	public static void debug(final String tag, final String msg) {
		Log.d(tag, msg);
	}

	public static void info(final String tag, final String msg) {
		Log.i(tag, msg);
	}

	public static void verbose(final String tag, final String msg) {
		Log.v(tag, msg);
	}
}
