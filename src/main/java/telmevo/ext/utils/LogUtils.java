/*
 * Logs under one tag, and only in debug builds.
 */
package telmevo.ext.utils;

import android.util.Log;

import telmevo.net.sound.tae.BuildConfig;

public class LogUtils {

	private static final String TAG = "telmevo";

	public static void print(String msg) {
		print(Log.INFO, msg);
	}

	public static void print(int level, String msg) {
		if (BuildConfig.DEBUG) {
			// Levels below VERBOSE are raised to it, so print(1, ...) logs as verbose.
			Log.println(Math.max(level, Log.VERBOSE), TAG, String.valueOf(msg));
		}
	}
}
