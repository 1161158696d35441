package com.garvalor.hap.web;

import static org.junit.Assert.assertEquals;

import com.garvalor.hap.util.calendar.CalendarCalculator;
import com.garvalor.hap.util.calendar.Calendars;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Working days by HAP_HOME/hap/calendar.xml of the started web application: 2026-05-01 (Fri) to
 * 2026-05-05 (Tue) are holidays, Saturday 2026-05-09 is worked.
 */
public class CalendarJobTest {

	@ClassRule
	public static final WebApp WEB = new WebApp();

	private static Date day(String date) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd").parse(date);
	}

	private static int days(String from, String to) throws Exception {
		return CalendarCalculator.getRegularDaysOffset(day(from), day(to));
	}

	@Test
	public void workingDaysSkipTheHolidayAndCountTheWorkedSaturday() throws Exception {
		// 04-27 to 04-30, 05-06 to 05-09, 05-11.
		assertEquals(9, days("2026-04-27", "2026-05-11"));
		assertEquals(9, days("2026-05-11", "2026-04-27"));
	}

	@Test
	public void offsetsStartingOrEndingInsideAPeriod() throws Exception {
		// Start inside the holiday: 05-06 to 05-08.
		assertEquals(3, days("2026-05-03", "2026-05-08"));
		// End inside the holiday: 04-29, 04-30.
		assertEquals(2, days("2026-04-29", "2026-05-04"));
		// Both inside the holiday; from the worked Saturday alone.
		assertEquals(0, days("2026-05-01", "2026-05-05"));
		assertEquals(1, days("2026-05-09", "2026-05-10"));
		// Without the calendar only Monday to Friday count; without the start day it is left out.
		assertEquals(11, CalendarCalculator.getRegularDaysOffset(day("2026-04-27"), day("2026-05-11"), false, true));
		assertEquals(8, CalendarCalculator.getRegularDaysOffset(day("2026-04-27"), day("2026-05-11"), true, false));
	}

	@Test
	public void aSpanOfWholeWeeksFromASaturday() throws Exception {
		// 05-18 to 05-22; the worked 05-09 and 05-11 to 05-15.
		assertEquals(5, days("2026-05-16", "2026-05-23"));
		assertEquals(6, days("2026-05-09", "2026-05-16"));
	}

	@Test
	public void aWorkedPeriodOfWholeWeeksFromASaturday() throws Exception {
		// Worked 2026-11-07 (Sat) to 2026-11-14 (Sat), added for this case: 11-07, 11-08 and 11-14.
		List regular = Calendars.getCalendars().getRegularDays();
		Date[] period = { day("2026-11-07"), day("2026-11-14") };
		regular.add(period);
		try {
			// 11-06, 11-09 to 11-13, 11-16 to 11-20 and the three worked weekend days.
			assertEquals(14, days("2026-11-06", "2026-11-20"));
		} finally {
			regular.remove(period);
		}
	}
}
