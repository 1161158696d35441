/*
 * A Hibernate user type that keeps a "yyyy-MM-dd" string on the property side and stores a day
 * serial number in a numeric column. nullSafeGet parses the column as a long and formats it with
 * IntToData. nullSafeSet converts the string with DataToInt and binds the result as a long. Both
 * directions work in UTC, so a date round-trips to the same day. A stored 0 reads back as an empty
 * string rather than null.
 */
package com.garvalor.hap.hibernate.usertype;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.usertype.UserType;

public class LongDate implements UserType {

    /**
     * The column holds a day serial number.
     */
    private static final int[] TYPES = { Types.NUMERIC };

    @Override
    public Object assemble(Serializable cached, Object owner) throws HibernateException {
        return null;
    }

    @Override
    public Object deepCopy(Object value) throws HibernateException {
        return value;
    }

    /**
     * Midnight UTC of the date, in whole days since 1970-01-01, plus 25569, the Excel serial of
     * that day. Example: "2000-01-01" is 10957 days, giving 36526. Text that only begins with a
     * yyyy-MM-dd date keeps just the date; unparsable text returns null.
     */
    public Long DataToInt(String StringRQ) {
        if (StringRQ != null) {

            DateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Parsing in UTC makes the parsed instant an exact multiple of a day. In a zone such
            // as UTC+8, midnight would fall at 16:00 UTC of the previous day, and the division
            // below would give one day less.
            dFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            // The calendar only carries the parsed instant, so its default zone does not affect
            // getTimeInMillis.
            Calendar cal = Calendar.getInstance();

            try {
                Date date = dFormat.parse(StringRQ);
                cal.setTime(date);
                Long dMillis = cal.getTimeInMillis();
                // Whole-day milliseconds divide exactly by 86,400,000, so the integer division
                // drops nothing.
                return dMillis / (24 * 60 * 60 * 1000) + 25569;
            } catch (ParseException Ex) {
                Ex.printStackTrace();
                // A null result here reaches nullSafeSet, which then binds SQL NULL for the
                // unparsable text.
                return null;
            }

        } else {
            return null;
        }

    }

    /**
     * Null and 0 both give an empty string. Example: 36526 is 10957 days after 1970-01-01,
     * midnight UTC of 2000-01-01, formatted in UTC.
     */
    public String IntToData(Long IntRQ) {
        if (IntRQ == null) {
            return "";
        }
        // The boxed Long is unboxed for this comparison, so it compares values, not references.
        if (IntRQ == 0) {
            return "";
        }

        /* 40924.541562500003是EXCEL日期数据格式的一个整型数，想要转换成JAVA的LONG类型，要想需呀减掉那个 25569 */
        Long iRQ = (IntRQ - 25569) * 24 * 60 * 60 * 1000;
        // The millisecond value is a whole number of days, so formatting in UTC always yields
        // midnight of the intended date.
        Date lRQ = new Date(iRQ);
        DateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
        dFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dFormat.format(lRQ);
    }

    @Override
    public Serializable disassemble(Object value) throws HibernateException {
        return null;
    }

    @Override
    public boolean equals(Object x, Object y) throws HibernateException {
        if (x == y) {
            return true;
        } else if ((x == null) || (y == null)) {
            return false;
        } else {
            if (x.equals(y)) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode(Object x) throws HibernateException {
        // Every value hashes to 0, which stays consistent with equals.
        return 0;
    }

    @Override
    public boolean isMutable() {
        return false;
    }

    @Override
    public String nullSafeGet(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException {
        // The column is read as text; text that is not a plain integer, such as one with a
        // fraction part, makes parseLong throw NumberFormatException.
        String raw = (String) Hibernate.STRING.nullSafeGet(rs, names[0]);
        if (raw == null) {
            return null;
        }
        Long value = Long.parseLong(raw);
        if (value != null) {
            return IntToData(value);
        } else {
            return null;
        }
    }

    @Override
    public void nullSafeSet(PreparedStatement st, Object value, int index) throws HibernateException, SQLException {
        if (value != null) {
            // String.valueOf accepts any object through its toString; a null result from DataToInt
            // binds SQL NULL.
            Long irq = DataToInt(String.valueOf(value));
            Hibernate.LONG.nullSafeSet(st, irq, index);
        } else {
            // The value is null here, so the long type binds SQL NULL.
            Hibernate.LONG.nullSafeSet(st, value, index);

        }
    }

    @Override
    public Object replace(Object original, Object target, Object owner) throws HibernateException {
        return original;
    }

    @Override
    public Class<Long> returnedClass() {
        return Long.class;
    }

    @Override
    public int[] sqlTypes() {
        return TYPES;
    }

}
