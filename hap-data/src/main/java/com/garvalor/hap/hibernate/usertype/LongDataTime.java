/*
 * A Hibernate user type that keeps an "HH:mm:ss" string on the property side and stores a whole
 * number of seconds in a numeric column. nullSafeGet reads the column as text, parses it to an int
 * and formats it with IntToTime. nullSafeSet parses the string with TimeToInt and binds the result
 * as an integer. Values are treated as immutable, so deepCopy and replace hand back the same
 * instance.
 */
package com.garvalor.hap.hibernate.usertype;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.usertype.UserType;

public class LongDataTime implements UserType {

    /**
     * The column stores seconds as a number.
     */
    private static final int[] TYPES = { Types.NUMERIC };
    /**
     * Only the seconds part of the formatted time is multiplied by this value; hours and minutes
     * are not.
     */
    private static final int timeP = 1;// 默认1秒，时间保存粒度

    @Override
    public Object assemble(Serializable cached, Object owner) throws HibernateException {
        return null;
    }

    @Override
    public Object deepCopy(Object value) throws HibernateException {
        return value;
    }

    /**
     * Hours are not wrapped at 24, and each part is padded to at least two digits. Example: 3725
     * gives 1 h, 2 min, 5 s, so "01:02:05"; 90061 gives "25:01:01".
     */
    public static String IntToTime(int value) {
        Integer h = value / 3600;
        Integer m = (value % 3600) / 60;
        Integer s = (value % 60) * timeP;
        String sh = h.toString();
        String sm = m.toString();
        String ss = s.toString();
        while (sh.length() < 2) {
            sh = "0" + sh;
        }
        while (sm.length() < 2) {
            sm = "0" + sm;
        }
        while (ss.length() < 2) {
            ss = "0" + ss;
        }
        return sh + ":" + sm + ":" + ss;
    }

    public int TimeToInt(String value) {
        // Anything other than exactly three colon-separated parts returns 0; for example, "10:30"
        // gives 0. A non-numeric part makes parseInt throw NumberFormatException. Example:
        // "01:02:05" gives 3600 + 120 + 5 = 3725.
        String[] t = value.split(":");
        if (t.length != 3) {
            return 0;
        }
        Integer h = Integer.parseInt(t[0]);
        Integer m = Integer.parseInt(t[1]);
        Integer s = Integer.parseInt(t[2]);
        if (h == null || m == null || s == null) {
            return 0;
        }
        return h * 3600 + m * 60 + s;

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
        // The column is read as text; text that is not a plain integer makes parseInt throw
        // NumberFormatException.
        String raw = (String) Hibernate.STRING.nullSafeGet(rs, names[0]);
        if (raw == null) {
            return null;
        }
        Integer value = Integer.parseInt(raw);
        if (value != null) {
            return IntToTime(value);
        } else {
            return null;
        }
    }

    @Override
    public void nullSafeSet(PreparedStatement st, Object value, int index) throws HibernateException, SQLException {
        if (value != null) {
            // String.valueOf accepts any object through its toString, so a non-String value is
            // parsed from its text form.
            Integer irq = TimeToInt(String.valueOf(value));
            Hibernate.INTEGER.nullSafeSet(st, irq, index);
        } else {
            // The value is null here, so the integer type binds SQL NULL.
            Hibernate.INTEGER.nullSafeSet(st, value, index);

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
