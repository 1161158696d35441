package com.garvalor.hap.util.calendar;

import java.util.List;

/**
 * 日历包装类 单例
 */
public class Calendars {
  protected static CalendarLoader loader;

  private static Calendars calendar;

  private static Object o = new Object();

  private Calendars() {
    loader = new CalendarLoader();
  }

  /**
   * Lazy singleton; the lock on o ensures only one Calendars, and so one CalendarLoader, is built.
   * A load that fails builds none, and the next call tries again.
   */
  public static Calendars getCalendars() {
    synchronized (o) {
      if (calendar == null) {
        calendar = new Calendars();
      }
    }
    return calendar;
  }

  /**
   * 获取日历列表用于计算非的工作日
   * @return List
   */
  public List getNonRegularDays() {
    return loader.getNonRegularDayList();
  }

  /**
   * 获取日历列表用于计算非的周末
   * @return List
   */
  public List getRegularDays() {
    return loader.getRegularDayList();
  }

}
