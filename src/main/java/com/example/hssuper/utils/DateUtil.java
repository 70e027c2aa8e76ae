/*
 * Formats and parses dates with a fresh SimpleDateFormat on each call, so no formatter instance is
 * shared between threads.
 */
package com.example.hssuper.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与字符串互转，格式为空时用"yyyy-MM-dd HH:mm:ss"
 */
public class DateUtil {

	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	// 日期为空时取当前时间
	public static String dateToStr(Date date, String pattern) {
		if (date == null) {
			date = new Date();
		}
		if (pattern == null) {
			pattern = DEFAULT_PATTERN;
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	// 解析不了返回null
	public static Date strToDate(String str, String pattern) {
		if (pattern == null) {
			pattern = DEFAULT_PATTERN;
		}
		try {
			// Only ParseException maps to null; parse reads from the start of str and may ignore
			// characters left over after a match.
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}
}
