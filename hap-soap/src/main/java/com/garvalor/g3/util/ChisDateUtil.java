package com.garvalor.g3.util;

import com.garvalor.hap.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates of the health records.
 */
public class ChisDateUtil {

	/**
	 * Age in whole years today of a birth date given as the day serial DateUtils.longToDate
	 * reads; null for null.
	 */
	public static Integer LongToAge(Long birthDay) {
		if (birthDay == null) {
			return null;
		}
		Date birth = DateUtils.longToDate(birthDay);
		Calendar born = Calendar.getInstance();
		born.setTime(birth);
		Calendar today = Calendar.getInstance();
		int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		born.add(Calendar.YEAR, age);
		return born.after(today) ? age - 1 : age;
	}
}
