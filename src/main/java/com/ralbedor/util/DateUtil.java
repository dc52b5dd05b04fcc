/*
 * Date helpers built on SimpleDateFormat in the default time zone, each creating a new formatter
 * on every call.
 */
package com.ralbedor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	private static final String DAY = "yyyy-MM-dd";
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	/** yyyy-MM-dd HH:mm:ss */
	public static String format(Date date) {
		return new SimpleDateFormat(TIME).format(date);
	}

	/** 今天 yyyy-MM-dd */
	public static String today() {
		return new SimpleDateFormat(DAY).format(new Date());
	}

	/** 两个 yyyy-MM-dd 日期相隔的天数 */
	public static long daysBetween(String day1, String day2) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat(DAY);
		long diff = f.parse(day1).getTime() - f.parse(day2).getTime();
		// The order of the two days does not matter. Partial days, such as a short day at a clock
		// change, are dropped by the integer division.
		return Math.abs(diff) / (24L * 60 * 60 * 1000);
	}
}
