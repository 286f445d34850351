package com.callebex.tools;

import android.util.Log;

/**
 * Handles writing messages to Logcat
 *
 */
public class OtaLogger {

	/** Prevents generating a public constructor */
	private OtaLogger() {

	}

	/**
	 * These levels feed the switch in logWithAndroidLog; they are not the android.util.Log
	 * constants.
	 */
	public static final int DEBUG = 0;
	public static final int VERBOSE = DEBUG + 1;
	public static final int INFO = VERBOSE + 1;
	public static final int WARN = INFO + 1;
	public static final int ERROR = WARN + 1;

	private static boolean useLogCat = true;


	public static void setUseLogCat(boolean state) {
		useLogCat = state;
	}

	/**
	 * Launches log process
	 * @param logType int representing a log level (DEBUG = 0, VERBOSE = 1, INFO = 2, WARN = 3, ERROR = 4)
	 * @param tag Tag name to link on the message
	 * @param message Message to log in the output
	 */
	public static void log(int logType, String tag, String message) {

		// Goes to Logcat only while setUseLogCat has left it on.
		if (useLogCat) {
			logWithAndroidLog(logType, tag , message);
		}
	}


	/**
	 * Handles log output to Logcat
	 * @param logType int representing a log level (DEBUG = 0, VERBOSE = 1, INFO = 2, WARN = 3, ERROR = 4)
	 * @param tag Tag name to link on the message
	 * @param message Message to log in the output
	 */
	private static void logWithAndroidLog(int logType, String tag, String message) {

		switch (logType) {
			case DEBUG: Log.d(tag, message); break;
			case VERBOSE: Log.v(tag, message); break;
			case INFO: Log.i(tag, message); break;
			case WARN: Log.w(tag, message); break;
			case ERROR: Log.e(tag, message); break;
			// Any level outside 0 to 4 is dropped without output.
			default:
		}
	}
}
