/*
 * Writes a debug-level line through android.util.Log, but only while the core log flag is on.
 */
package com.velderel.iwant.util;

import android.util.Log;

import com.core.utils.MyLog;

/**
 * Debug log with a caller-chosen tag. It follows the core log switch: nothing is written unless
 * MyLog.openInnerLog() was called (MyLog.hasLog).
 */
public class LogUtil {

	private LogUtil() {
	}

	public static void d(String tag, String msg) {
		if (MyLog.hasLog) {
			// String.valueOf makes a null msg print as "null".
			Log.d(tag, String.valueOf(msg));
		}
	}
}
