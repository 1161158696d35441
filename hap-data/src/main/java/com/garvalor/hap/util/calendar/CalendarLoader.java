/*
 * Reads hap/calendar.xml under the home directory given by AppContext into two static lists of
 * two-element Date arrays, one of nonRegularDay periods and one of regularDay periods. Each period
 * element holds "start,end" or a single date, which becomes a one-day period, both in yyyy-MM-dd
 * form. The lists are static and synchronized, so each loader appends to the same lists in file
 * order, the order the calculator's scans go by.
 */
package com.garvalor.hap.util.calendar;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.core.exception.AppException;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 加载日历配置文件
 */
public class CalendarLoader {

  /**
   * 日历列表
   */
  protected static List nonRegularDayList = Collections
      .synchronizedList(new ArrayList());
  /**
   * Periods the calculator treats as working days, adding back their weekend days.
   */
  protected static List regularDayList = Collections
      .synchronizedList(new ArrayList());

  /**
   * A load failure is printed and thrown on, after emptying the lists of whatever was read before
   * the error, so no calculation runs on a missing or partial calendar.
   */
  public CalendarLoader() {
    try {
      loadCalendar();
    } catch (Exception e) {
      e.printStackTrace();
      nonRegularDayList.clear();
      regularDayList.clear();
      throw e;
    }
  }

  /**
   * A missing file or any read or parse error, including an empty period whose first nextToken
   * fails, ends as an AppException. Entries read before the error stay in the lists until the
   * constructor clears them.
   */
  protected void loadCalendar() throws AppException {
    SAXReader reader = new SAXReader();
    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    File file = new File(AppContext.getHapHome(), "hap/calendar.xml");
    if (file.exists() && file.isFile()) {
      try {
        // 禁止解析外部实体
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = reader.read(file);
        Element calendar = doc.getRootElement();
        for (Iterator nonRDayit = calendar.elementIterator("nonRegularDay"); nonRDayit
            .hasNext();) {
          Element nonRegularDay = (Element) nonRDayit.next();
          for (Iterator periods = nonRegularDay.elementIterator("period"); periods
              .hasNext();) {
            Element period = (Element) periods.next();
            String pStr = period.getTextTrim();
            StringTokenizer str = new StringTokenizer(pStr, ",");
            String start = str.nextToken();
            String end;
            if(str.hasMoreTokens())
              end = str.nextToken();
            else
              end = start;
            // Dates parse to local midnight; the formatter is lenient by default, so an
            // out-of-range day rolls into the next month instead of failing.
            Date[] d = { formatter.parse(start), formatter.parse(end) };
            nonRegularDayList.add(d);
          }
        }
        for (Iterator RDayit = calendar.elementIterator("regularDay"); RDayit
            .hasNext();) {
          Element regularDay = (Element) RDayit.next();
          for (Iterator periods = regularDay.elementIterator("period"); periods
              .hasNext();) {
            Element period = (Element) periods.next();
            String pStr = period.getTextTrim();
            StringTokenizer str = new StringTokenizer(pStr, ",");
            String start = str.nextToken();
            String end;
            if(str.hasMoreTokens())
              end = str.nextToken();
            else
              end = start;
            Date[] d = { formatter.parse(start), formatter.parse(end) };
            regularDayList.add(d);
          }
        }
      } catch (Exception e) {
        throw new AppException(e);
      }
    } else {
      throw new AppException("Calendar configuration file not found:"
          + file.getAbsolutePath());
    }
    return;
  }

  /**
   * 获取日历列表
   * @return List 日历列表
   */
  public List getNonRegularDayList() {
    // Returns the shared list itself, so changes are seen by every caller.
    return nonRegularDayList;
  }

  public List getRegularDayList() {
    return regularDayList;
  }
}
