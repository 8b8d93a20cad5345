/*
 * Turns dates into display text. A "yyyy-MM-dd" string is parsed to local-midnight milliseconds.
 * Those milliseconds become 今天, 昨天 or 前天 when they equal the start of today, yesterday or the day
 * before; otherwise they become the same yyyy-MM-dd text.
 */
package com.wellano.app.ddservice.utils;

import android.annotation.SuppressLint;
import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {
	/**
	 * Only exact matches get a label. For example, today's midnight minus 86400000 gives "昨天 ",
	 * but a time one minute later falls through to the plain date. Labels end with a space, dates
	 * do not.
	 */
	public static String getFormatDate(long millionSeconds) {
		Time time = new Time();// 取今天零点的时间
		time.setToNow();
		time.hour = 0;
		time.minute = 0;
		time.second = 0;
		long firstSecondOfToday = time.toMillis(false);
		// 自定义时间格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(millionSeconds);// 指定时间毫秒
		// 获取时间
		String dateStr = "";
		if ((millionSeconds - firstSecondOfToday) == 0) {
			dateStr = "今天 ";
		} else if (((millionSeconds - firstSecondOfToday) < 0)
				&& (Math.abs((millionSeconds - firstSecondOfToday)) == 86400000)) {
			dateStr = "昨天 ";
		} else if (((millionSeconds - firstSecondOfToday) < 0)
				&& (Math.abs((millionSeconds - firstSecondOfToday)) == 172800000)) {
			dateStr = "前天 ";
		} else {
			dateStr = sdf.format(date);
		}
		return dateStr;
	}

	/**
	 * Returns 0 when the text does not parse, and getFormatToDate then formats that as the epoch
	 * date.
	 */
	public static long getFormatToDate1(String str) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = sdf.parse(str);
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static String getFormatToDate(String str) {
		return getFormatDate(getFormatToDate1(str));
	}
}
