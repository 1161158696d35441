/*
 * Hands out formatted identifiers backed by database sequences, with one cached Sequence object
 * per name. Class loading reads the names of the sequences owned by the connected user into
 * DBSEQCACHE. next finds or builds the object in SEQCACHE; its constructor loads the
 * SequenceConfig, creates the database sequence when the name is not cached, and runs init to
 * settle defaults. Each _next call may drop and recreate the database sequence when its reinit
 * mode says a new period has begun, then reads nextval and passes it to applyPattern. Config
 * changes go back through SequenceConfig.marshal.
 */
package com.garvalor.hap.util;

import com.garvalor.hap.config.SequenceConfig;
import com.garvalor.hap.core.exception.AppException;
import com.garvalor.hap.core.exception.InfrastructureException;
import com.garvalor.hap.core.logging.HapAppLogFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/** 序列工具类
 */
public class Sequence {

    /**
     * Pattern tokens, replaced in applyPattern in the order declared here. The order matters: "MM"
     * is replaced before "M" and "dd" before "d", so a two-letter token is not split into two
     * one-letter ones. Matching is case-sensitive, so "MM" (month) and "mm" (minute), and "SS"
     * (sequence number) and "ss" (second), stay apart.
     */
    public static final String PATTERN_YEAR = "yyyy";

    public static final String PATTERN_MONTH = "MM";

    public static final String PATTERN_SMONTH = "M";

    public static final String PATTERN_DAY = "dd";

    public static final String PATTERN_SDAY = "d";

    public static final String PATTERN_HOUR = "HH";

    public static final String PATTERN_MINUTE = "mm";

    public static final String PATTERN_SECOND = "ss";

    /**
     * Also the pattern used when the config gives none, so the plain number is the default output.
     */
    public static final String PATTERN_SEQUENCE = "SS";

    public static final String PATTERN_CONSTANT = "CC";

    public static final String PATTERN_CUSTOM = "cc";

    /**
     * Marks where fill characters go. It is the only token applyPattern does not replace by text;
     * instead it finds it after all other replacements.
     */
    public static final String PATTERN_FILL = "ff";

    /**
     * Reinit modes, compared in needReinitSequence against the time since lastInitDate; any other
     * configured value is replaced by DEFAULT_REINITMODE in init.
     */
    public static final String REINITMODE_NONE = "none";
    
    public static final String REINITMODE_ROUNDYEAR = "roundyear";
    
    public static final String REINITMODE_YEAR = "year";

    public static final String REINITMODE_ROUNDMONTH = "roundmonth";
    
    public static final String REINITMODE_MONTH = "month";

    public static final String REINITMODE_DAY = "day";

    private static final Logger LOGGER = HapAppLogFactory.getLogger(Sequence.class);
    
    private static final String DEFAULT_REINITMODE = REINITMODE_NONE;

    private static final char DEFAULT_FILLCHAR = '0';

    /**
     * When true, _next throws instead of issuing a value.
     */
    private boolean dumped = false;

    /**
     * Time the database sequence was last (re)created. needReinitSequence compares it with
     * currentDate, and it moves forward each time the sequence is rebuilt.
     */
    private Date lastInitDate;

    /**
     * Time of the current call, set at the start of init and of _next; applyPattern takes all date
     * and time tokens from it.
     */
    private Date currentDate;

    private String seqName;

    private String reinitmode;

    private String constant;

    private Date initdate;

    private String pattern;

    /**
     * Target width of the result; applyPattern pads up to it but never cuts a longer result.
     */
    private int length;

    private long startwith;

    /**
     * Config entry for this name. init and _next write defaults and the reinit date into it, and
     * SequenceConfig.marshal persists them.
     */
    private SequenceConfig sc;

    // 数据库中的Sequence
    private static final List DBSEQCACHE = Collections.synchronizedList(new ArrayList());

    // 当前初始化了的Sequence对象
    private static final Map SEQCACHE = new HashMap();

    static {

        // Runs once when the class loads. On any failure the error is only logged and DBSEQCACHE
        // stays empty or partial, so each constructor later tries create for names it does not
        // find.
        JDBCAgent dba = null;
        try {
            dba = new JDBCAgent(true);
            String userName = dba.getDBUserName();
            // Names are stored upper-cased, and every lookup upper-cases its name first, so the
            // cache check ignores case.
            String sql = "select SEQUENCE_NAME from all_sequences where SEQUENCE_OWNER='" + userName + "'";
            dba.execute(sql);
            ResultSet rs = dba.getQueryResult();
            while (rs.next()) {
                DBSEQCACHE.add(rs.getString(1).toUpperCase());
            }
            rs.close();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            if (dba != null) {
                dba.close();
            }
        }
    }

    /** 在数据库中创建Sequence
     * @param seqCfg
     */
    public static void create(JDBCAgent dba, SequenceConfig seqCfg) {
        // The cache check and the DDL use the upper-cased name. A known name is skipped with no
        // database call.
        String seqName = seqCfg.getSeqName().toUpperCase();
        try {
            if (!DBSEQCACHE.contains(seqName)) {
                StringBuffer sb = new StringBuffer();
                // Builds DDL such as "create sequence SYSTASK minvalue 1 maxvalue 99999 start with
                // 1 increment by 1 cache 20", with " cycle" and " order" appended only when those
                // flags are set.
                sb.append("create sequence ").append(seqName).append(" minvalue ");
                sb.append(seqCfg.getMinvalue()).append(" maxvalue ");
                sb.append(seqCfg.getMaxvalue()).append(" start with ");
                sb.append(seqCfg.getStartwith()).append(" increment by ");
                sb.append(seqCfg.getIncrement()).append(" cache ");
                sb.append(seqCfg.getCache());
                if (seqCfg.isCycle()) {
                    sb.append(" cycle");
                }
                if (seqCfg.isOrder()) {
                    sb.append(" order");
                }
                dba.execute(sb.toString());
                // The name is added only after the statement succeeds. A failed create is logged
                // and swallowed, so the name stays out of the cache and the next constructor or
                // reinit tries again.
                DBSEQCACHE.add(seqName);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /** 获取下一个序列值
     * @param seqName
     * @return
     * @throws AppException
     */
    public static String next(String seqName) throws AppException {
        // Defaults: no custom text and '0' as fill character.
        return Sequence.next(seqName, null, DEFAULT_FILLCHAR);
    }

    /** 获取下一个序列值
     * @param seqName
     * @param custom
     * @return
     * @throws AppException
     */
    public static String next(String seqName, String custom) throws AppException {
        return Sequence.next(seqName, custom, DEFAULT_FILLCHAR);
    }

    /** 获取下一个序列值
     * @param seqName
     * @param fill
     * @return
     * @throws AppException
     */
    public static String next(String seqName, char fill) throws AppException {
        return Sequence.next(seqName, null, fill);
    }

    /** 获取下一个序列值
     * @param seqName
     * @param custom
     * @param fill
     * @return
     * @throws AppException
     */
    public static String next(String seqName, String custom, char fill) throws AppException {
        // The cache key is the name exactly as passed, so names that differ only in case get
        // separate objects. The lock makes one object per name, even for concurrent first calls.
        Sequence seq;
        synchronized (SEQCACHE) {
            seq = (Sequence) SEQCACHE.get(seqName);
            if (seq == null) {
                seq = new Sequence(seqName);
                SEQCACHE.put(seqName, seq);
            }
        }
        return seq._next(custom, fill);
    }

    /**
     * Runs only inside next's lock on SEQCACHE, so for a given key string one thread at a time
     * builds the object and does the database work.
     */
    private Sequence(String seqName) throws AppException {
        this.seqName = seqName;
        sc = SequenceConfig.getSeqcfg(seqName);
        // Creation uses its own connection, closed in finally. create logs its own errors, so a
        // failure here does not stop the object from being built.
        if (!DBSEQCACHE.contains(seqName.toUpperCase())) {
            JDBCAgent dba = new JDBCAgent(true);
            try {
                Sequence.create(dba, sc);
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            } finally {
                dba.close();
            }
        }
        // init may drop and recreate the sequence at once if the stored init date lies in an
        // earlier period.
        init();
    }

    /**
     * A null custom value becomes empty, so a "cc" token is removed rather than printed as null.
     * Synchronized, so concurrent callers neither share currentDate nor draw a value while another
     * reinitialises the sequence.
     */
    private synchronized String _next(String custom, char fill) {
        if (dumped) {
            throw new IllegalStateException("Sequence '" + seqName + "' has been dumped!");
        }
        // Maps any other custom value through unchanged, including an empty one.
        String c = custom;
        if (c == null) {
            c = "";
        }
        currentDate = DateUtils.currentDate();
        boolean init = false;

        // One new connection per call, closed in finally whatever the outcome.
        JDBCAgent dba = new JDBCAgent(true);
        try {

            // With mode "none" the reinit check is skipped and the sequence only counts up.
            if (!REINITMODE_NONE.equals(reinitmode)) {

                synchronized (reinitmode) {
                    init = needReinitSequence();
                    if (init) {
                        // lastInitDate moves forward before the drop, so a later call in the same
                        // period does not rebuild again, even if the rebuild below fails.
                        lastInitDate = currentDate;
                    }
                }
                if (init) {

                    // The new init date goes into the config before create and marshal, so the
                    // persisted date matches the rebuild. The recreated sequence starts again from
                    // the config's start value.
                    sc.setInitdate(currentDate);
                    dba.execute("drop sequence " + seqName);
                    DBSEQCACHE.remove(seqName.toUpperCase());
                    Sequence.create(dba, sc);
                    SequenceConfig.marshal();
                }
            }

            return applyPattern(getNextBlock(dba), c, fill);

        } catch (Exception e) {
            // Any failure, whether in the rebuild, in nextval or in formatting, reaches the caller
            // as an InfrastructureException.
            LOGGER.error("Error occured when initializing sequence '{}'!", seqName, e);
            throw new InfrastructureException("Failed to get next sequence.", e);
        } finally {
            dba.close();
        }
    }

    /**
     * Called once from the constructor. Defaults are written back into sc so that the marshal at
     * the end persists them.
     */
    private void init() {
        currentDate = DateUtils.currentDate();
        // 初始化变量
        String _reinitmode = sc.getReinitmode();
        // A missing mode becomes "none", and an unrecognised one is logged and treated the same
        // way.
        if (_reinitmode == null) {
            _reinitmode = Sequence.DEFAULT_REINITMODE;
            sc.setReinitmode(_reinitmode);
        } else if (!REINITMODE_NONE.equals(_reinitmode) 
                && !REINITMODE_YEAR.equals(_reinitmode) 
                && !REINITMODE_MONTH.equals(_reinitmode) 
                && !REINITMODE_DAY.equals(_reinitmode)
                && !REINITMODE_ROUNDYEAR.equals(_reinitmode)
                && !REINITMODE_ROUNDMONTH.equals(_reinitmode)) {
            LOGGER.error("Reinitmode for sequence '{}' illegal, default '{}' used!", seqName, Sequence.DEFAULT_REINITMODE);
            _reinitmode = Sequence.DEFAULT_REINITMODE;
            sc.setReinitmode(_reinitmode);
        }
        reinitmode = _reinitmode;

        // A missing constant becomes empty, so a "CC" token is removed from the output.
        String _constant = sc.getConstant();
        if (_constant == null) {
            _constant = "";
            sc.setConstant(_constant);
        }
        constant = _constant;

        String _pattern = sc.getPattern();
        if (_pattern == null) {
            _pattern = Sequence.PATTERN_SEQUENCE;
            sc.setPattern(_pattern);
        }
        pattern = _pattern;

        length = sc.getLength();

        Date _initdate = sc.getInitdate();
        // An init date is filled in only for modes that reinitialise. With mode "none" it may stay
        // null, which needReinitSequence accepts because it returns false for that mode anyway.
        if (_initdate == null && !REINITMODE_NONE.equals(reinitmode)) {
            _initdate = currentDate;
            sc.setInitdate(_initdate);
        }
        startwith = sc.getStartwith();

        // 检查重新初始化Sequence
        initdate = _initdate;
        // Starts from the stored init date, so a restart in a later period is caught by the check
        // below.
        lastInitDate = initdate;

        boolean init = false;
        synchronized (reinitmode) {
            init = needReinitSequence();
            if (init) {
                lastInitDate = currentDate;
            }
        }
        // Unlike the call in _next, this rebuild does not catch the failure; it surfaces from the
        // constructor, so next fails and no object is cached for the name.
        if (init) {
            sc.setInitdate(currentDate);
            JDBCAgent dba = new JDBCAgent(true);
            try {
                dba.execute("drop sequence " + seqName);
                DBSEQCACHE.remove(seqName.toUpperCase());
                Sequence.create(dba, sc);
            } catch (Exception he) {
                LOGGER.error("Error occured when initializing sequence '{}'!", seqName, he);
                throw new InfrastructureException(he);
            } finally {
                dba.close();
            }
        }
        // Runs on every construction, whether or not anything changed.
        SequenceConfig.marshal();
    }

    /**
     * Returns false when the mode is "none" or either date is null. Otherwise it asks the
     * DateUtils comparison that fits the mode whether lastInitDate lies at least one unit before
     * currentDate. Month mode also checks years, and day mode checks years, months and days.
     */
    private boolean needReinitSequence() {
        boolean init = false;
 
        if (!REINITMODE_NONE.equals(reinitmode) && currentDate != null && lastInitDate != null) {
            if (REINITMODE_ROUNDYEAR.equals(reinitmode) 
                    && DateUtils.beforeRoundYears(lastInitDate, currentDate) > 0) {
                init = true;
            } else if (REINITMODE_YEAR.equals(reinitmode) 
                            && DateUtils.beforeYears(lastInitDate, currentDate) > 0) {
                init = true;
            } else if (REINITMODE_ROUNDMONTH.equals(reinitmode) 
                            && DateUtils.beforeRoundMonths(lastInitDate, currentDate) > 0) {
                init = true;
            } else if (REINITMODE_MONTH.equals(reinitmode)
                        && (DateUtils.beforeYears(lastInitDate, currentDate) > 0
                        || DateUtils.beforeMonths(lastInitDate, currentDate) > 0)) {
                init = true;
            } else if (REINITMODE_DAY.equals(reinitmode)
                        && (DateUtils.beforeYears(lastInitDate, currentDate) > 0
                        || DateUtils.beforeMonths(lastInitDate, currentDate) > 0
                        || DateUtils.beforeDays(lastInitDate, currentDate) > 0)) {
                init = true;
            }
        }
        return init;
    }

    /**
     * Replaces tokens one after another in the running string, so text inserted earlier can match
     * a later token. For example, a constant containing "cc" is then replaced by the custom text,
     * and custom text containing "ff" becomes the fill point.
     */
    private String applyPattern(long id, String custom, char fill) {
        String result = pattern;
        String year = DateUtils.format(currentDate, Sequence.PATTERN_YEAR);
        String month = DateUtils.format(currentDate, Sequence.PATTERN_MONTH);
        String smonth = DateUtils.format(currentDate, Sequence.PATTERN_SMONTH);
        String day = DateUtils.format(currentDate, Sequence.PATTERN_DAY);
        String sday = DateUtils.format(currentDate, Sequence.PATTERN_SDAY);
        // Hour, minute and second come from String.valueOf with no zero padding, so minute 5
        // prints as "5", not "05".
        String hour = String.valueOf(DateUtils.get24Hour(currentDate));
        String minute = String.valueOf(DateUtils.getMinute(currentDate));
        String second = String.valueOf(DateUtils.getSecond(currentDate));
        String sequence = String.valueOf(id);

        result = StringUtils.replace(result, Sequence.PATTERN_YEAR, year);
        result = StringUtils.replace(result, Sequence.PATTERN_MONTH, month);
        result = StringUtils.replace(result, Sequence.PATTERN_SMONTH, smonth);
        result = StringUtils.replace(result, Sequence.PATTERN_DAY, day);
        result = StringUtils.replace(result, Sequence.PATTERN_SDAY, sday);
        result = StringUtils.replace(result, Sequence.PATTERN_HOUR, hour);
        result = StringUtils.replace(result, Sequence.PATTERN_MINUTE, minute);
        result = StringUtils.replace(result, Sequence.PATTERN_SECOND, second);
        result = StringUtils.replace(result, Sequence.PATTERN_SEQUENCE, sequence);
        result = StringUtils.replace(result, Sequence.PATTERN_CONSTANT, constant);
        result = StringUtils.replace(result, Sequence.PATTERN_CUSTOM, custom);

        // Only the first "ff" is the fill point. If there is none, padding goes at the front: pre
        // is empty and sur is the whole result.
        int fillIdx = result.indexOf(Sequence.PATTERN_FILL);
        int pad = Sequence.PATTERN_FILL.length();
        if (fillIdx == -1) {
            fillIdx = 0;
            pad = 0;
        }

        String pre = result.substring(0, fillIdx);
        String sur = result.substring(fillIdx + pad, result.length());
        // Example: pattern "CCffSS", constant "AB", id 42 and length 8 give "ABff42"; pre is "AB"
        // and sur is "42", so 8 - 4 = 4 fill characters make "AB000042". With pattern "SS" and
        // length 5 the result is "00042".
        int diffLength = length - (pre.length() + sur.length());
        StringBuffer sb = new StringBuffer(pre);
        // A zero or negative difference adds nothing, so a result longer than length is returned
        // whole, without its "ff".
        if (diffLength > 0) {
            for (int i = 0; i < diffLength; i++) {
                sb.append(fill);
            }
        }
        sb.append(sur);
        result = sb.toString();
        return result;
    }

    /**
     * Reads one value from the sequence's nextval. A missing row is thrown inside the try and
     * wrapped again by the catch, so every failure leaves as an InfrastructureException with the
     * cause attached.
     */
    private long getNextBlock(JDBCAgent dba) {
        ResultSet rs = null;
        try {
            dba.execute("select " + seqName + ".nextval from dual");
            rs = dba.getQueryResult();
            if (rs.next())
                return rs.getLong(1);
            else {
                throw new InfrastructureException("Failed to get oracle sequence " + seqName);
            }
        } catch (Exception e) {
            throw new InfrastructureException("", e);
        } finally {
            // The result set is closed quietly on every path; a failure to close it is ignored.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException sqle) {}
            }
        }
    }
}
