/*
 * Formats times as text using patterns supplied by the caller, in the default time zone.
 */
package com.velderel.iwant.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeUtil {

	@SuppressLint("SimpleDateFormat")
	public static String stamp2Date(String stamp, String formats) {
		String date = null;
		// A null or empty stamp returns null rather than a string.
		if (stamp == null || "".equals(stamp)) {
		} else {
			// The stamp is in seconds: "1" becomes 1000 ms. Text that is not a number throws
			// NumberFormatException.
			long lcc_time = Long.valueOf(stamp);
			lcc_time = lcc_time * 1000;
			SimpleDateFormat sdf = new SimpleDateFormat(formats);
			date = sdf.format(lcc_time);
		}
		return date;
	}

	public static String getTimestampString(Date messageDate, String format) {

		String result = "";

		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(messageDate);
		calendar.get(Calendar.HOUR_OF_DAY);

		// Locale.CHINA fixes month and weekday names whatever the device locale.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				 format, Locale.CHINA);
		result = simpleDateFormat.format(messageDate);
		return result;
	}
}
