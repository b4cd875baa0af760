package com.soldarex.changliao.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times (epoch milliseconds) and call durations (seconds) for display and file names.
 */
public class DateFormatUtils {

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	/**
	 * "2014-05-06 13:45:12"
	 */
	public static String getDate(long time) {
		return format("yyyy-MM-dd HH:mm:ss", time);
	}

	/**
	 * "20140506134512", for file names.
	 */
	public static String getDateWithoutSeperator(long time) {
		return format("yyyyMMddHHmmss", time);
	}

	/**
	 * "2014-05-06"
	 */
	public static String getDateYYMMDD(long time) {
		return format("yyyy-MM-dd", time);
	}

	/**
	 * "13:45"
	 */
	public static String getDateHHMM(long time) {
		return format("HH:mm", time);
	}

	/**
	 * Call-log date relative to today: the time for today, "昨天" for yesterday, the weekday within
	 * the last week, the date before that.
	 */
	public static String getTransString2(long time) {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long dayStart = today.getTimeInMillis();
		long day = 24L * 3600 * 1000;
		if (time >= dayStart) {
			return getDateHHMM(time);
		} else if (time >= dayStart - day) {
			return "昨天";
		} else if (time >= dayStart - 6 * day) {
			String[] weekdays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(time);
			return weekdays[c.get(Calendar.DAY_OF_WEEK) - 1];
		}
		return format("yy-MM-dd", time);
	}

	/**
	 * Call duration: "05:07" under an hour, "1:05:07" from an hour on.
	 */
	public static String getCallingString(long seconds) {
		long h = seconds / 3600;
		long m = (seconds % 3600) / 60;
		long s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%02d:%02d", m, s);
	}
}
