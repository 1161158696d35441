/*
 * Date helpers built on SimpleDateFormat and Calendar in the default time zone and locale. Each
 * call creates its own formatter or Calendar, so no instance is shared between calls. Parsing is
 * strict. The difference methods read fields through field and dayStart, and the whole-period
 * methods correct a calendar difference by checking whether the last period has really been
 * completed.
 */
package com.garvalor.hap.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类，使用默认时区
 */
public abstract class DateUtils {

	public static final String DATE_PATTERN = "yyyy-MM-dd";

	public static final String TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** 日期序号（自1899-12-30起的天数）中1970-01-01的值 */
	private static final long SERIAL_DAY_1970 = 25569L;

	public static String format(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按yyyy-MM-dd格式化，parse(String)可读回
	 */
	public static String format(Date date) {
		return format(date, DATE_PATTERN);
	}

	/**
	 * 按yyyy-MM-dd解析
	 */
	public static Date parse(String date) throws ParseException {
		return parse(date, DATE_PATTERN);
	}

	public static Date parse(String date, String pattern) throws ParseException {
		if (date == null) {
			// Null is reported as a ParseException at offset 0, so callers handle it like any
			// other unparseable text.
			throw new ParseException("date is null", 0);
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing rejects out-of-range fields such as month 13 or day 45 instead of rolling
		// them into a later month. DateFormat.parse(String) still stops once the pattern is
		// matched and ignores any text left after it.
		format.setLenient(false);
		return format.parse(date);
	}

	/**
	 * 按yyyy-MM-dd HH:mm:ss解析为Timestamp
	 */
	public static Timestamp parseTimestamp(String date) throws ParseException {
		return new Timestamp(parse(date, TIMESTAMP_PATTERN).getTime());
	}

	public static Date currentDate() {
		return new Date();
	}

	public static Timestamp currentTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * 日期序号（自1899-12-30起的天数，平台以Long保存日期的格式）转换为当天零点
	 */
	public static Date longToDate(Long serialDay) {
		if (serialDay == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		// clear() removes the current time of day, so the result is local midnight. Days are then
		// added to the epoch day, whose serial is SERIAL_DAY_1970, so serial 25570 lands one day
		// later and 25568 one day earlier.
		cal.clear();
		cal.set(1970, Calendar.JANUARY, 1);
		cal.add(Calendar.DATE, (int) (serialDay - SERIAL_DAY_1970));
		return cal.getTime();
	}

	public static int get24Hour(Date date) {
		return field(date, Calendar.HOUR_OF_DAY);
	}

	public static int getMinute(Date date) {
		return field(date, Calendar.MINUTE);
	}

	public static int getSecond(Date date) {
		return field(date, Calendar.SECOND);
	}

	/**
	 * 两个日期间跨过的自然年数（年份之差）
	 */
	public static int beforeYears(Date begin, Date end) {
		return field(end, Calendar.YEAR) - field(begin, Calendar.YEAR);
	}

	/**
	 * 两个日期间跨过的自然月数（按年月计算）
	 */
	public static int beforeMonths(Date begin, Date end) {
		// Calendar months count from 0, which cancels out in the subtraction. From month index 10
		// of one year to month index 1 of the next gives 1*12 + 1 - 10 = 3.
		return beforeYears(begin, end) * 12 + field(end, Calendar.MONTH) - field(begin, Calendar.MONTH);
	}

	/**
	 * 两个日期间跨过的自然天数（按日历日计算）
	 */
	public static int beforeDays(Date begin, Date end) {
		Calendar b = dayStart(begin);
		Calendar e = dayStart(end);
		// Both ends are moved to midnight, then the millisecond gap is divided by a 24-hour day
		// and rounded. A 23- or 25-hour day across a daylight-saving change therefore still counts
		// as one.
		return (int) Math.round((e.getTimeInMillis() - b.getTimeInMillis()) / (24d * 60 * 60 * 1000));
	}

	/**
	 * 两个日期间满的周年数
	 */
	public static int beforeRoundYears(Date begin, Date end) {
		// Integer division cuts toward zero, so 23 full months give 1 and -13 give -1.
		return beforeRoundMonths(begin, end) / 12;
	}

	/**
	 * 两个日期间满的月数
	 */
	public static int beforeRoundMonths(Date begin, Date end) {
		int months = beforeMonths(begin, end);
		Calendar c = Calendar.getInstance();
		c.setTime(begin);
		c.add(Calendar.MONTH, months);
		// beforeMonths counts calendar boundaries only, so the count is pulled back by one when
		// begin plus that many months overshoots end. From the 31st of a month to the 1st of the
		// next, months is 1, but begin plus one month falls after end, so the result is 0. The
		// negative branch does the same when end lies before begin.
		if (months > 0 && c.getTime().after(end)) {
			months--;
		} else if (months < 0 && c.getTime().before(end)) {
			months++;
		}
		return months;
	}

	private static int field(Date date, int field) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(field);
	}

	private static Calendar dayStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
