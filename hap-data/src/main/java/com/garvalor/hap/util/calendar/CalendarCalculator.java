/*
 * Counts working days between two dates. The dates are ordered first, so argument order does not
 * matter, and Monday to Friday days are counted arithmetically from the day difference and the
 * start weekday. When calendar use is on, the loaded holiday periods are scanned to subtract their
 * weekdays in range, then the working-day periods are scanned to add their weekend days in range.
 * Both scans stop at the first period starting after the date, so they rely on each list being in
 * date order. The start date is added last when it counts as a working day.
 */
package com.garvalor.hap.util.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

/**
 * 日历计算器
 */
public class CalendarCalculator {

  /**
   * 默认计算工作日函数，用配置的日历计算，包含开始日期
   * @param date1
   * @param date2
   * @return int
   */
  public static int getRegularDaysOffset(Date date1, Date date2) {
    // Uses the loaded calendar and counts the start date.
    return getRegularDaysOffset(date1, date2, true, true);
  }

  /**
   * 计算两个日期之间的工作日
   * @param date1
   * @param date2
   * @param is_calendar_used 是否用日历计算
   * @param is_start_counted 是否包含开始日期
   * @return int
   */
  public static int getRegularDaysOffset(Date date1, Date date2, boolean is_calendar_used,
      boolean is_start_counted) {
    Calendar cale1 = new GregorianCalendar();
    cale1.setTime(date1);
    Calendar cale2 = new GregorianCalendar();
    cale2.setTime(date2);
    Long offset = null;
    int result = cale1.compareTo(cale2);
    int startdayOfWeek; // 日历开始日期是一个星期中的第几天，1为星期日，2为星期一
    Date startDate;
    Date endDate;
    // The earlier date becomes startDate, so the helpers below always run forward.
    if (result <= 0) {
      // 计算两个日期的时间差
      offset = cale2.getTimeInMillis() - cale1.getTimeInMillis();
      startdayOfWeek = cale1.get(Calendar.DAY_OF_WEEK);
      startDate = cale1.getTime();
      endDate = cale2.getTime();
    } else {
      // 计算两个日期的时间差
      offset = cale1.getTimeInMillis() - cale2.getTimeInMillis();
      startdayOfWeek = cale2.get(Calendar.DAY_OF_WEEK);
      startDate = cale2.getTime();
      endDate = cale1.getTime();
    }

    // Weekdays after startDate up to endDate; the start day itself is handled at the end.
    int offsetDaysOfRegular = computeRegularDaysWithoutStartDay(startDate, endDate);

    int isStartContained = 0;
    int isEndContained = 0;
    int startPeriodIndex = -1;
    int endPeriodIndex = -1;

    int isStartContained_r = 0;
    int isEndContained_r = 0;
    int startPeriodIndex_r = -1;
    int endPeriodIndex_r = -1;

    Calendars cal = Calendars.getCalendars();

    // 如果使用日历计算，日历中的非工作日日期需要从结果中减掉
    if (is_calendar_used) {
      int index = 0;
      // Finds the holiday period holding startDate (flag 1), or else the last one ending before
      // it, or -1 if none. With period A ending before startDate and B starting after it, index 0
      // is set at A and kept when B breaks the loop.
      for (Iterator nonRdayit = cal.getNonRegularDays().iterator(); nonRdayit.hasNext();) {
        Date[] d = (Date[]) nonRdayit.next();
        if (startDate.compareTo(d[0]) >= 0 && startDate.compareTo(d[1]) <= 0) {
          isStartContained = 1;
          startPeriodIndex = index;
          break;
        }
        if (startDate.compareTo(d[0]) < 0) {
          isStartContained = 0;
          startPeriodIndex = index - 1;
          break;
        }
        if (startDate.compareTo(d[1]) > 0) {
          isStartContained = 0;
          startPeriodIndex = index;
        }
        index++;
      }

      int index1 = 0;
      // Same search for endDate; with sorted periods its index is never below startPeriodIndex,
      // since endDate is not earlier.
      for (Iterator nonRdayit = cal.getNonRegularDays().iterator(); nonRdayit.hasNext();) {
        Date[] d = (Date[]) nonRdayit.next();
        if (endDate.compareTo(d[0]) >= 0 && endDate.compareTo(d[1]) <= 0) {
          isEndContained = 1;
          endPeriodIndex = index1;
          break;
        }
        if (endDate.compareTo(d[0]) < 0) {
          isEndContained = 0;
          endPeriodIndex = index1 - 1;
          break;
        }
        if (endDate.compareTo(d[1]) > 0) {
          isEndContained = 0;
          endPeriodIndex = index1;
        }
        index1++;
      }

      // Same index: both outside means that period lies wholly before both dates and nothing
      // changes; both inside gives 0 working days; start inside with end past the period removes
      // the period's weekdays after startDate.
      if (startPeriodIndex == endPeriodIndex) {
        if (isStartContained == 0 && isEndContained == 0) {
          offsetDaysOfRegular += 0;
        } else
          if (isStartContained == 1 && isEndContained == 1) {
            offsetDaysOfRegular = 0; // 开始和结束都在同一个区间，则结果为0
          } else
            if (isStartContained == 1 && isEndContained == 0) {
              Date d[] = (Date[]) cal.getNonRegularDays().get(startPeriodIndex);
              offsetDaysOfRegular -= computeRegularDaysWithoutStartDay(startDate, d[1]);
            }
      } else
        if (startPeriodIndex != endPeriodIndex) {
          // Different indexes: the part of startDate's period after it, the period at
          // endPeriodIndex (up to endDate if it holds it, otherwise whole), and every period
          // strictly between are all removed.
          if (isStartContained == 1) {
            Date d[] = (Date[]) cal.getNonRegularDays().get(startPeriodIndex);
            offsetDaysOfRegular -= computeRegularDaysWithoutStartDay(startDate, d[1]);
          }

          if (isEndContained == 1) {
            Date d[] = (Date[]) cal.getNonRegularDays().get(endPeriodIndex);
            offsetDaysOfRegular -= computeRegularDaysWithStartDay(d[0], endDate);
          } else if (isEndContained == 0) {
            Date d[] = (Date[]) cal.getNonRegularDays().get(endPeriodIndex);
            offsetDaysOfRegular -= computeRegularDaysWithStartDay(d[0], d[1]);
          }

          for (int i = startPeriodIndex + 1; i < endPeriodIndex; i++) {
            Date d[] = (Date[]) cal.getNonRegularDays().get(i);
            offsetDaysOfRegular -= computeRegularDaysWithStartDay(d[0], d[1]);
          }
        }

      // 如果日历的工作日中包含周末，需要加上
      int index3 = 0;
      // Same two searches on the working-day periods, whose weekend days are added back.
      for (Iterator Rdayit = cal.getRegularDays().iterator(); Rdayit.hasNext();) {
        Date[] d = (Date[]) Rdayit.next();
        if (startDate.compareTo(d[0]) >= 0 && startDate.compareTo(d[1]) <= 0) {
          isStartContained_r = 1;
          startPeriodIndex_r = index3;
          break;
        }
        if (startDate.compareTo(d[0]) < 0) {
          isStartContained_r = 0;
          startPeriodIndex_r = index3 - 1;
          break;
        }
        if (startDate.compareTo(d[1]) > 0) {
          isStartContained_r = 0;
          startPeriodIndex_r = index3;
        }
        index3++;
      }

      int index4 = 0;
      for (Iterator Rdayit = cal.getRegularDays().iterator(); Rdayit.hasNext();) {
        Date[] d = (Date[]) Rdayit.next();
        if (endDate.compareTo(d[0]) >= 0 && endDate.compareTo(d[1]) <= 0) {
          isEndContained_r = 1;
          endPeriodIndex_r = index4;
          break;
        }
        if (endDate.compareTo(d[0]) < 0) {
          isEndContained_r = 0;
          endPeriodIndex_r = index4 - 1;
          break;
        }
        if (endDate.compareTo(d[1]) > 0) {
          isEndContained_r = 0;
          endPeriodIndex_r = index4;
        }
        index4++;
      }

      if (startPeriodIndex_r == endPeriodIndex_r) {
        if (isStartContained_r == 0 && isEndContained_r == 0) {
          offsetDaysOfRegular += 0;
        } else
          if (isStartContained_r == 1 && isEndContained_r == 1) {
            // Both dates in one working-day period: every day counts, so the result becomes the
            // plain day difference, replacing the holiday adjustment above.
            offsetDaysOfRegular = computeDaysOffset(startDate, endDate);
          } else
            if (isStartContained_r == 1 && isEndContained_r == 0) {
              Date d[] = (Date[]) cal.getRegularDays().get(startPeriodIndex_r);
              offsetDaysOfRegular += computeWeekendDaysWithoutStartDay(startDate, d[1]);
            }
      } else
        if (startPeriodIndex_r != endPeriodIndex_r) {
          // As for holidays, but adding weekend days from the partial start period, the period at
          // endPeriodIndex and those between.
          if (isStartContained_r == 1) {
            Date d[] = (Date[]) cal.getRegularDays().get(startPeriodIndex_r);
            offsetDaysOfRegular += computeWeekendDaysWithoutStartDay(startDate, d[1]);
          }

          if (isEndContained_r == 1) {
            Date d[] = (Date[]) cal.getRegularDays().get(endPeriodIndex_r);
            offsetDaysOfRegular += computeWeekendDaysWithStartDay(d[0], endDate);
          } else if (isEndContained_r == 0) {
            Date d[] = (Date[]) cal.getRegularDays().get(endPeriodIndex_r);
            offsetDaysOfRegular += computeWeekendDaysWithStartDay(d[0], d[1]);
          }

          for (int i = startPeriodIndex_r + 1; i < endPeriodIndex_r; i++) {
            Date d[] = (Date[]) cal.getRegularDays().get(i);
            offsetDaysOfRegular += computeWeekendDaysWithStartDay(d[0], d[1]);
          }
        }

    }

    // 根据是否包含开始日期修正结果
    if (is_start_counted) {
      // The start day is added when it is a weekday outside both lists or lies in a working-day
      // period, and never when it lies only in a holiday. Without the calendar both flags stay 0,
      // so Monday to Friday of one week gives 4 + 1 = 5.
      if ((isStartContained == 0) && (isStartContained_r == 0)) {
        if ((startdayOfWeek != Calendar.SATURDAY) && (startdayOfWeek != Calendar.SUNDAY)) {
          offsetDaysOfRegular += 1;
        }

      }
      if ((isStartContained == 0) && (isStartContained_r == 1)) {
        offsetDaysOfRegular += 1;
      }
      if ((isStartContained == 1) && (isStartContained_r == 1)) {
        offsetDaysOfRegular += 1;
      }
    }

    return offsetDaysOfRegular;
  }

  /**
   * 计算两个日期之间相差的天数
   * @param start
   * @param end
   * @return int
   */
  private static int computeDaysOffset(Date start, Date end) {
    // Adds each date's DST offset so a span across a clock shift still counts as whole days, then
    // truncates toward zero.
    Calendar startC = new GregorianCalendar();
    startC.setTime(start);
    Calendar endC = new GregorianCalendar();
    endC.setTime(end);
    // 计算两个日期的时间差
    Long offset = endC.getTimeInMillis() + endC.get(Calendar.DST_OFFSET) - startC.getTimeInMillis()
        - startC.get(Calendar.DST_OFFSET);

    long offsetDays = offset / (24 * 60 * 60 * 1000);
    return (int) offsetDays;
  }

  /**
   * 计算两个日期之间的工作日, 不包含开始日期
   * @param start
   * @param end
   * @return int
   */
  private static int computeRegularDaysWithoutStartDay(Date start, Date end) {
    int offsetDaysOfRegular = 0;

    Calendar startC = new GregorianCalendar();
    startC.setTime(start);
    Calendar endC = new GregorianCalendar();
    endC.setTime(end);
    // 计算两个日期的时间差
    Long offset = endC.getTimeInMillis() + endC.get(Calendar.DST_OFFSET) - startC.getTimeInMillis()
        - startC.get(Calendar.DST_OFFSET);
    if (offset == 0)
      return offsetDaysOfRegular;

    int startdayOfWeek = startC.get(Calendar.DAY_OF_WEEK); // 日历开始日期是一个星期中的第几天，1为星期日，2为星期一

    // Partial days are dropped: 18:00 to 09:00 the next day is 0 days.
    long offsetDays = offset / (24 * 60 * 60 * 1000);
    int weeks = (int) offsetDays / 7;
    int modeDays = (int) offsetDays % 7;

    // 如果加上时间差以后没有超过周末，直接减去周末天数就是结果
    if (startdayOfWeek + modeDays < 7 || modeDays == 0) {
      // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). If start plus the leftover stays below
      // 7, only the whole weeks lose 2 days each: Monday (2) to Friday is 2 + 4 = 6, giving 4.
      offsetDaysOfRegular = (int) offsetDays - weeks * 2;
    } else {
      // The leftover reaches the weekend. Thursday (5) plus 2 lands on Saturday and 7 % 7 = 0, so
      // one day is removed. Friday (6) plus 4 gives 3, so both weekend days are removed and Monday
      // to Tuesday leaves 2.
      int i = (startdayOfWeek + modeDays) % 7;
      if (i == 0) { // 如果开始日期正好是周末前的一个时，余数就是0,为1
        offsetDaysOfRegular = (int) offsetDays - weeks * 2 - 1;
      } else {
        // Starting on Saturday only Sunday follows in the leftover: Saturday plus 1 gives 8 % 7 =
        // 1, and 1 - 1 = 0.
        if (startdayOfWeek == Calendar.SATURDAY) // 如果正好开始日期是周六，此时用周日加余数会超过周一,
          offsetDaysOfRegular = (int) offsetDays - weeks * 2 - 1;
        else
          // 其他情况，余数超过周一
          offsetDaysOfRegular = (int) offsetDays - weeks * 2 - 2;
      }
    }
    return offsetDaysOfRegular;
  }

  /**
   * 计算两个日期之间的工作日, 包含开始日期
   * @param start
   * @param end
   * @return int
   */
  private static int computeRegularDaysWithStartDay(Date start, Date end) {
    int offsetDaysOfRegular = 0;
    Calendar startC = new GregorianCalendar();
    startC.setTime(start);
    int startdayOfWeek = startC.get(Calendar.DAY_OF_WEEK); // 日历开始日期是一个星期中的第几天，1为星期日，2为星期一
    // The start day adds 1 only when it is Monday to Friday.
    if (startdayOfWeek == Calendar.SUNDAY || startdayOfWeek == Calendar.SATURDAY) {

    } else
      offsetDaysOfRegular += 1;

    offsetDaysOfRegular += computeRegularDaysWithoutStartDay(start, end);

    return offsetDaysOfRegular;
  }

  /**
   * 计算两个日期之间的周末天数, 不包含开始日期
   * @param start
   * @param end
   * @return int 周末的天数
   */
  private static int computeWeekendDaysWithoutStartDay(Date start, Date end) {
    int weekendDays = 0;
    try {
      Calendar startC = new GregorianCalendar();
      startC.setTime(start);
      Calendar endC = new GregorianCalendar();
      endC.setTime(end);
      // 计算两个日期的时间差
      Long offset = endC.getTimeInMillis() + endC.get(Calendar.DST_OFFSET) - startC.getTimeInMillis()
          - startC.get(Calendar.DST_OFFSET);
      if (offset == 0)
        return weekendDays;

      int startdayOfWeek = startC.get(Calendar.DAY_OF_WEEK); // 日历开始日期是一个星期中的第几天，1为星期日，2为星期一

      long offsetDays = offset / (24 * 60 * 60 * 1000);
      int weeks = (int) offsetDays / 7;
      int modeDays = (int) offsetDays % 7;

      // 如果加上时间差以后没有超过周末，直接减去周末天数就是结果
      if (startdayOfWeek + modeDays < 7 || modeDays == 0) {
        weekendDays = weeks * 2;
      } else {
        // Mirrors the weekday count's cases but counts the weekend days instead: Friday plus 4
        // gives 2, Thursday plus 2 gives 1.
        int i = (startdayOfWeek + modeDays) % 7;
        if (i == 0) { // 如果开始日期正好是周末前的一个时，余数就是0,为1
          weekendDays = weeks * 2 + 1;
        } else {
          if (startdayOfWeek == Calendar.SATURDAY) // 如果正好开始日期是周六，此时用周日加余数会超过周一,
            weekendDays = weeks * 2 + 1;
          else
            // 其他情况，余数超过周一
            weekendDays = weeks * 2 + 2;
        }
      }
    } catch (Exception e) {
      // Any exception is printed and weekendDays is returned as set so far.
      e.printStackTrace();
    }
    return weekendDays;
  }

  /**
   * 计算两个日期之间的周末,包含开始日期
   * @param start
   * @param end
   * @return int
   */
  private static int computeWeekendDaysWithStartDay(Date start, Date end) {
    int weekendDays = 0;
    Calendar startC = new GregorianCalendar();
    startC.setTime(start);
    int startdayOfWeek = startC.get(Calendar.DAY_OF_WEEK); // 日历开始日期是一个星期中的第几天，1为星期日，2为星期一
    // A Saturday or Sunday start day adds 1.
    if (startdayOfWeek == Calendar.SUNDAY || startdayOfWeek == Calendar.SATURDAY) {
      weekendDays += 1;
    }
    weekendDays += computeWeekendDaysWithoutStartDay(start, end);
    return weekendDays;
  }

}
