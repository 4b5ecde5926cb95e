/*
 * Formats and parses dates with fixed or caller-supplied SimpleDateFormat patterns, and builds
 * display helpers such as a seven-day picker list, a period-of-day label and a year-relative date
 * text. Each fixed-pattern pair of methods shares one static formatter, while the pattern-taking
 * methods build a new formatter on every call. toTime keeps one public shared formatter and resets
 * its pattern on each call, and showData and getAWeekDay go through toTime.
 */
package com.lorvinix.framework.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class DateUtil {

	public static final long SECOND_MILLIS = 1000;

	public static final long MINUTE_MILLIS = SECOND_MILLIS * 60;

	public static final long HOUR_MILLIS = MINUTE_MILLIS * 60;

	// 86,400,000 ms, from 1000 × 60 × 60 × 24. The day arithmetic below adds this fixed length,
	// not calendar days.
	public static final long DAY_MILLIS = HOUR_MILLIS * 24;

	public static final String DATE_DEFAULT_FORMATE = "yyyyMMdd";

	private static final SimpleDateFormat dateFormat24 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// The hh field runs from 1 to 12 and the pattern has no am/pm marker, so 13:05 and 01:05
	// format alike, and parsing yields the morning hour.
	private static final SimpleDateFormat dateFormat12 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

	private static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

	private static final SimpleDateFormat timeFormat24 = new SimpleDateFormat("HH:mm:ss");

	private static final SimpleDateFormat timeFormat12 = new SimpleDateFormat("hh:mm:ss");

	// 格式24 yyyy-MM-dd HH:mm:ss
	public static String stringFromDate24(Date date) {
		return dateFormat24.format(date);
	}

	public static Date dateFromString24(String dateString) throws ParseException {
		return dateFormat24.parse(dateString);
	}

	// 格式12 yyyy-MM-dd hh:mm:ss
	public static String stringFromDate12(Date date) {
		return dateFormat12.format(date);
	}

	public static Date dateFromString12(String dateString) throws ParseException {
		return dateFormat12.parse(dateString);
	}

	// 格式yyyy-MM-dd
	public static String stringFromDay(Date date) {
		return dayFormat.format(date);
	}

	public static Date dayFromString(String dateString) throws ParseException {
		return dayFormat.parse(dateString);
	}

	// 格式HH:mm:ss
	public static String stringFromTime24(Date time) {
		return timeFormat24.format(time);
	}

	public static Date timeFromString24(String timeString) throws ParseException {
		return timeFormat24.parse(timeString);
	}

	// 格式hh:mm:ss
	public static String stringFromTime12(Date time) {
		return timeFormat12.format(time);
	}

	public static Date timeFromString12(String timeString) throws ParseException {
		return timeFormat12.parse(timeString);
	}

	// Builds a new formatter on each call, and an invalid pattern throws IllegalArgumentException.
	public static String stringFromTime(Date time, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(time);
	}

	public static Date timeFromString(String timeString, String format) throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.parse(timeString);
	}

	// Reads an eight-digit yyyyMMdd text and rewrites it in the given pattern. Parsing is lenient
	// by default, so an out-of-range month rolls over instead of failing.
	public static String formatStringFrom8String(String dateString, String format) throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		Date date = dateFormat.parse(dateString);
		SimpleDateFormat dateFormat1 = new SimpleDateFormat(format);
		return dateFormat1.format(date);
	}

	// Works the same way for fourteen-digit yyyyMMddHHmmss text.
	public static String formatStringFrom14String(String timeString, String format) throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date time = dateFormat.parse(timeString);
		SimpleDateFormat dateFormat1 = new SimpleDateFormat(format);
		return dateFormat1.format(time);
	}

	// Returns the device clock when the given time lies within ENVConfig.timeInteval of it in
	// either direction; otherwise it returns the given time unchanged. A gap exactly equal to the
	// bound still returns the device clock.
	public static long timeSyncInGMT(long timeMillis) {
		long currentTimeMillis = System.currentTimeMillis();

		if (Math.abs(currentTimeMillis - timeMillis) <= ENVConfig.timeInteval) {
			return currentTimeMillis;
		}
		return timeMillis;
	}

	public static String timeRightNow() {
		Date curDate = new Date(System.currentTimeMillis());
		return dateFormat24.format(curDate);
	}

	// Shared formatter whose pattern toTime replaces on each call.
	public static SimpleDateFormat dateFormate = new SimpleDateFormat();

	public static String toTime(Date date, String pattern) {
		// An empty pattern falls back to yyyyMMdd, and a null pattern throws here.
		String usedPattern = pattern.isEmpty() ? DATE_DEFAULT_FORMATE : pattern;
		DateUtil.dateFormate.applyPattern(usedPattern);
		// A null date shows the current time.
		Date shownDate = date == null ? new Date() : date;
		String text = "";
		// Any formatting error is swallowed, and the result stays empty.
		try {
			text = dateFormate.format(shownDate);
		} catch (Exception e) {
		}
		return text;
	}

	public static String showData(long milliseconds, String dateformat) {
		return toTime(new Date(milliseconds), dateformat);
	}

	// Builds seven entries starting at the given instant, each one DAY_MILLIS later, labelled with
	// the month, the day and the short weekday name. The count of each entry stays 0 from the
	// no-arg constructor.
	public static List<PickerDay> getAWeekDay(Date time) {
		List<PickerDay> list = new ArrayList<PickerDay>();
		long startMillis = time.getTime();
		for (int i = 0; i < 7; i++) {
			DateUtil.PickerDay pickerDay = new DateUtil.PickerDay();
			Date day = new Date();
			// DAY_MILLIS is long, so i * DAY_MILLIS is computed in long and can't overflow int.
			day.setTime(startMillis + i * DAY_MILLIS);
			String showDate = showData(day.getTime(), "MM月dd日(EEE)");
			pickerDay.date = day;
			pickerDay.showDate = showDate;
			list.add(i, pickerDay);
		}
		return list;
	}

	// A negative day count moves backwards.
	public static Date getAfterDay(Date date, long day) {
		long allMillis = date.getTime() + DAY_MILLIS * day;
		return new Date(allMillis);
	}

	/**
	 * 得到传入日期的小时（24小时制）
	 * 
	 * @param date 传入的日期
	 * @return 小时
	 */
	public static int getHour(Date date) {
		// The HH field gives two digits from 00 to 23, parsed here to an int.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
		return Integer.parseInt(dateFormat.format(date));
	}

	public static String getCurrMoment(Date date) {
		String moment = "";
		int hour = getHour(date);
		// Hours 0 to 12 get the first label, 13 to 18 the second, and 19 to 23 the third. For
		// example, 12 still counts as the first and 18 as the second, and every hour HH can
		// produce matches one branch.
		if (hour >= 0 && hour <= 12) {
			moment = "上午";
		} else if (12 < hour && hour <= 18) {
			moment = "下午";
		} else if (18 < hour && hour <= 23) {
			moment = "晚上";
		}
		return moment;
	}

	// Parses dateStr with dateFormatStr and returns the short weekday name in the default locale,
	// or empty text when parsing fails.
	public static String getWeek(String dateFormatStr, String dateStr) {
		String str = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatStr);
		Date begin;
		try {
			begin = dateFormat.parse(dateStr);
			long serverDateTime = begin.getTime();
			Date date = new Date(serverDateTime);

			SimpleDateFormat df = new SimpleDateFormat("EEE");
			str = df.format(date);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return str;
	}

	@SuppressLint("SimpleDateFormat")
	public static Date getDateTimeByStr(String str) {
		Date date = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		try {
			date = dateFormat.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * 格式化日期模板
	 */
	public static String yearFormat(Date date) {
		// A date in the current year loses its first five characters, the four year digits plus
		// the year mark. A date one year ahead or behind has its four year digits replaced by a
		// single marker, and any other year keeps the full text.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		String formatDateString = dateFormat.format(date);
		int year = Integer.parseInt(formatDateString.substring(0, 4));
		// Takes the current year from the first four characters of the yyyy-MM-dd HH:mm:ss text of
		// now.
		int now = Integer.parseInt(timeRightNow().substring(0, 4));
		if (year == now) {
			formatDateString = formatDateString.substring(5);
		} else if ((year - now) == 1) {
			formatDateString = formatDateString.replace(year + "", "明");
		} else if ((now - year) == 1) {
			formatDateString = formatDateString.replace(year + "", "去");
		}
		return formatDateString;
	}

	// One row of the day picker, holding the display text, the instant and a count. The count is 0
	// unless the (showDate, count) constructor sets it.
	public static class PickerDay {
		public String	   showDate;
		public Date		   date;
		public int		   count;

		public PickerDay() {
			count = 0;
		}

		public PickerDay(String showDate) {
			super();
			this.showDate = showDate;
		}

		public PickerDay(String showDate, int count) {
			super();
			this.showDate = showDate;
			this.count = count;
		}

	}

}
