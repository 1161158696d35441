/*
 * Persists web-service action logs into database tables through a JDBC DataSource. When an action
 * starts, logHead reserves an id through getId, inserts a HAP_LOG_HEAD row and stores that id on
 * the ActionLogTO. writeLog later inserts the HAP_LOG row with that id, adds HAP_LOG_DETAIL rows
 * for selected SQL operations and deletes the head row, all in one transaction. The exclude map,
 * keyed by action id, turns action or SQL logging off per action. Database failures inside either
 * write are printed to standard error rather than thrown to the caller.
 */
package com.garvalor.hap.webservice.cxf.logging;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.context.logging.ActionLogTO;
import com.garvalor.hap.util.BeanUtils;
import com.garvalor.hap.util.ConvertUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HapLogServiceDbImpl implements CxfWsLogService {
    long s = System.currentTimeMillis();
    private javax.sql.DataSource ds;
    /**
     * Per-action overrides keyed by action id; an action with no entry has both action and SQL
     * logging on. The map is public and mutable, and every writeLog call reads it.
     */
    public Map<String,ExcludeLogAction> exclude = new HashMap<String,ExcludeLogAction>();
    /**
     * Static, so setWriteHead on any instance changes it for every instance; writeLog reads it to
     * decide whether to delete the head row.
     */
    private static boolean writeHead = true;

    /**
     * Compared with the action's diff time; a slower action gets all its SQL operations written as
     * detail rows.
     */
    private int overDoLogTime = 5000;
    /**
     * Result-size threshold: when the action gives no other reason to log SQL, an operation is
     * still written if its size exceeds this, e.g. 800 against 500.
     */
    private int sqlLogSize = 500;

    private String serverName = null;

    /**
     * Resolved on first call from the logServerName system property, falling back to "default",
     * and then cached; a non-null value given to setServerName is returned as is.
     */
    public String getServerName() {
        if (serverName == null) {
            String t = System.getProperty("logServerName");
            if (t != null) {
                serverName = t;
            } else {
                serverName = "default";
            }
        }
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setWriteHead(boolean writeHead) {
        this.writeHead = writeHead;
    }

    public javax.sql.DataSource getDs() {
        return ds;
    }

    public void setDs(javax.sql.DataSource ds) {
        this.ds = ds;
    }

    /**
     * An action id with no entry defaults to logging SQL; a null id finds no entry unless one is
     * stored under null, so it also yields true.
     */
    private boolean isLogSql(String actionId) {
        ExcludeLogAction e = exclude.get(actionId);
        if (e == null)
            return true;
        return e.isLogSql();
    }

    /**
     * Unlike isLogSql, a null action id turns action logging off here, though writeLog still
     * writes error logs regardless.
     */
    private boolean isLogAction(String actionId) {
        if (actionId == null)
            return false;

        ExcludeLogAction e = exclude.get(actionId);
        if (e == null)
            return true;
        return e.isLogAction();
    }

    /**
     * Writes one finished action in order: a HAP_LOG row, then detail rows for selected SQL
     * operations, then removal of its head row. These are committed together, so either all appear
     * or none do. Nothing is thrown to the caller; any Throwable rolls back and is printed.
     */
    @Override
    public void writeLog(ActionLogTO alog) {
        Connection conn = null;
        PreparedStatement logps = null,  logDetalps = null,delps = null;
        // Errors are always written; a successful action is skipped when its id is null or its
        // exclude entry turns action logging off.
        if (!alog.isError() && !isLogAction(alog.getActionId()))
            return;
        try {
            conn = ds.getConnection();
            conn.setAutoCommit(false);

            // When logHead has assigned dbId (greater than -1), the id is bound as a 15th
            // parameter; otherwise the sequence supplies it inside the statement, so there are 14
            // or 15 placeholders.
            String sql_log = "INSERT INTO HAP_LOG"
                    + " (ACTION_ID,EXECUTE_ID,PRARM_DATA,PRARM_DATA_LENGTH,RETURN_DATA,RETURN_DATA_LENGTH,USED_TIME,"
                    + "START_TIME,END_TIME,ERROR,IP,PARAM_XML_DATA,SESSION_DATA,SERVER_NAME,ID)" + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?"
                    + (alog.getDbId() > -1 ? ",?" : ",SEQ_LOG_ID.NEXTVAL") + ")";
            String sql_log_detail = "INSERT INTO HAP_LOG_DETAIL"
                    + " (EXECUTE_ID,USED_TIME,SQL,RS_SIZE,OPEND,START_TIME,OP_TYPE)" + "VALUES(?,?,?,?,?,?,?)";
            logps = conn.prepareStatement(sql_log);
            logDetalps = conn.prepareStatement(sql_log_detail);

            StringBuffer data = new StringBuffer();
            // A null action id is stored as "noaction"; this is only reached for error logs, since
            // isLogAction rejects null otherwise.
            logps.setString(1, alog.getActionId() == null ? "noaction" : alog.getActionId());
            logps.setString(2, alog.getId());
            if (alog.getParams() != null) {
                // SQBM is removed from the caller's parameter map and written first, so it leads
                // the text and the loop does not repeat it; e.g. {SQBM=7, a=1} becomes "SQBM=7,a=1
                // , ".
                if (alog.getParams().containsKey("SQBM"))
                    data.append("SQBM=").append(alog.getParams().remove("SQBM")).append(",");
                for (Map.Entry<String, Object> item : alog.getParams().entrySet()) {
                    data.append(item.getKey()).append("=").append(item.getValue()).append(" , ");
                }
            }
            logps.setString(3, ActionLogTO.cutValue(data.toString(), 200));
            logps.setInt(4, alog.getParamDataLength());
            data = new StringBuffer();
            // The error event's object text comes first, with no separator before the return-data
            // entries.
            if (alog.getErrorEvent() != null) {
                data.append(alog.getErrorEvent().getEventObject());
            }
            if (alog.getReturnData() != null) {
                // 返回值大于30时，直接显示** is big.
                for (Map.Entry<String, Object> item : alog.getReturnData().entrySet()) {
                    // Each return value is read as an integer, and a null result counts as 0. A
                    // value above 30 is shown as "rows = 45 is big.," while 3 is shown as "rows =
                    // 3,".
                    Integer t = ConvertUtils.toInteger(item.getValue());
                    if (t == null)
                        t = 0;
                    data.append(item.getKey()).append(" = ").append(t > 30 ? t + " is big." : t).append(",");
                }
            }
            logps.setString(5, ActionLogTO.cutValue(data.toString(), 200));
            logps.setInt(6, alog.getReturnDataLength());
            // Without timing data, the used time is the marker -999 and both start and end are set
            // to the moment of writing.
            if (alog.getActionEvent() != null && alog.getActionEvent().getDiffTime() != null) {
                logps.setLong(7, alog.getActionEvent().getDiffTime());
                logps.setTimestamp(8, new Timestamp(alog.getActionEvent().getStartTime()));
                logps.setTimestamp(9, new Timestamp(alog.getActionEvent().getEndTime()));
            } else {
                logps.setLong(7, -999);
                Date now = new Date();
                logps.setTimestamp(8, new Timestamp(now.getTime()));
                logps.setTimestamp(9, new Timestamp(now.getTime()));
            }
            // The error flag follows the presence of an error event rather than isError(), so the
            // two can differ.
            logps.setInt(10, alog.getErrorEvent() != null ? 1 : 0);
            logps.setString(11, alog.getIp());
            // The XML declaration is stripped before storing; a missing XML body is stored as an
            // empty string.
            logps.setString(12, alog.getParamXmlData() != null ?
                    alog.getParamXmlData().replace("<?xml version=\"1.0\"?>", "") : "");

            // The web-service user comes from AppContext's thread context; when it is absent, "no
            // user session" is stored instead of the sqbm and sysid properties.
            Object user = AppContext.getThreadContext("USER_CONTEXT_WEBSERVICE_USER_OBJ_KEY");
            String session_user = "no user session";
            if (user != null) {
                session_user = "sqbm:"
                        + BeanUtils.getProperty(user, "sqbm") + ",sysid:" + BeanUtils.getProperty(user, "sysid");
            }
            logps.setString(13, session_user);
            logps.setString(14, getServerName());
            if (alog.getDbId() > -1)
                logps.setLong(15, alog.getDbId());
            logps.execute();

            // Detail rows need a non-null operation list and SQL logging not turned off for this
            // action.
            if (alog.getDbOperation() != null) {
                if (isLogSql(alog.getActionId())) {
                    // needSql selects every operation when the action failed or ran longer than
                    // overDoLogTime. For example, 6000 against 5000 writes all operations, while
                    // 100 writes only those whose size exceeds sqlLogSize.
                    boolean needSql = alog.isError() ||
                            (alog.getActionEvent() != null && alog.getActionEvent().getDiffTime() != null
                                    && alog.getActionEvent().getDiffTime() > overDoLogTime);

                    int size = alog.getDbOperation().size();
                    if (size > 0 || alog.getErrorEvent() != null) {
                        for (int i = 0; i < size; i++) {
                            ActionLogTO.EventsObject ev = alog.getDbOperation().get(i);
                            // Null entries in the operation list are skipped without writing a
                            // detail row.
                            if (ev == null)
                                continue;
                            if (needSql || (ev.getSize() != null && ev.getSize() > sqlLogSize)) {
                                logDetalps.setString(1, alog.getId());
                                // A missing time or size becomes -1, and OPEND is 1 only when the
                                // operation recorded an end time.
                                logDetalps.setLong(2, ev.getDiffTime() == null ? -1 : ev.getDiffTime());
                                logDetalps.setString(3, ActionLogTO.cutValue(ev.getEventObject(), 200));
                                logDetalps.setInt(4, ev.getSize() == null ? -1 : ev.getSize());
                                logDetalps.setInt(5, ev.getEndTime() == null ? 0 : 1);
                                logDetalps.setTimestamp(6, new Timestamp(ev.getStartTime()));
                                logDetalps.setString(7, ev.getType());
                                logDetalps.execute();
                            }
                        }
                    }
                }
            }
            // The head row from logHead is deleted in the same transaction, so a committed log
            // never leaves its head behind while writeHead is on; with writeHead off, the head row
            // stays.
            if (alog.getDbId() > -1 && isWriteHead()) {
                delps = conn.prepareStatement("delete from HAP_LOG_HEAD where id=?");
                delps.setLong(1, alog.getDbId());
                delps.execute();
            }
            conn.commit();

        } catch (Throwable e) {
            // Any failure, including runtime errors, rolls back the whole log so that no HAP_LOG
            // row is committed without its details; the failure is then only printed.
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException e1) {
                    System.err.println("日志写入错误：" + e.toString() + ",并进行回滚时，日志回滚错误：" + e1.toString());
                }
            }

            e.printStackTrace();
            System.err.println("DB ERROR:" + e.toString());
        } finally {
            // Each resource is closed in its own try so that one failed close does not leave the
            // others open.
            if (delps != null) {
                try {
                    delps.close();
                } catch (SQLException e1) {
                    System.err.println("日志数据库关闭delps出错：" + e1.toString());
                }
            }
            if (logps != null) {
                try {
                    logps.close();
                } catch (SQLException e1) {
                    System.err.println("日志数据库关闭logps出错：" + e1.toString());
                }
            }
            if (logDetalps != null) {
                try {
                    logDetalps.close();
                } catch (SQLException e1) {
                    System.err.println("日志数据库关闭logDetalps出错：" + e1.toString());
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e1) {
                    System.err.println("日志数据连接关兰闭错误：" + e1.toString());
                }
            }
        }
    }

    public int getOverDoLogTime() {
        return overDoLogTime;
    }

    public void setOverDoLogTime(int overDoLogTime) {
        this.overDoLogTime = overDoLogTime;
    }

    public boolean isWriteHead() {
        return writeHead;
    }

    /**
     * Fetches the next SEQ_LOG_ID value on its own connection, apart from the transaction that
     * logHead then opens; SQL failures are rethrown as RuntimeException.
     */
    private long getId() {
        Connection conn = null;
        PreparedStatement idps = null;
        ResultSet rs = null;
        try {
            conn = ds.getConnection();
            conn.setAutoCommit(false);
            idps =
                    conn.prepareStatement("select SEQ_LOG_ID.nextval as LOG_ID from dual");
            idps.execute();
            rs = idps.getResultSet();
            rs.next();
            long id = rs.getLong(1);
            conn.commit();
            return id;

        } catch (SQLException e) {
            throw new RuntimeException("db-error:", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (idps != null) {
                try {
                    idps.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Records the start of an action as a HAP_LOG_HEAD row and stores its id on alog, so a later
     * writeLog for the same object reuses the id and deletes this row.
     */
    @Override
    public void logHead(ActionLogTO alog) {
        Connection conn = null;
        PreparedStatement logps = null;
        // getId runs before the outer try, so its RuntimeException reaches the caller and alog's
        // dbId is left unchanged.
        long id = getId();
        try {
            try {
                conn = ds.getConnection();
                conn.setAutoCommit(false);
                logps =
                        conn.prepareStatement("insert into HAP_LOG_HEAD(ACTION_ID,PARAM_XML_DATA,ID,START_TIME,IP,SERVER_NAME)" +
                                "values(?,?,?,?,?,?)");
                // The id is stored on alog before the insert, so even if the insert fails,
                // writeLog will still use it for HAP_LOG.
                alog.setDbId(id);
                logps.setString(1, alog.getActionId() == null ? "noaction" : alog.getActionId());
                logps.setString(2, alog.getParamXmlData());
                logps.setLong(3, id);
                // A null action event throws here and is caught only by the outer catch, which
                // prints it, so no head row is written.
                logps.setTimestamp(4,new Timestamp(alog.getActionEvent().getStartTime()));
                logps.setString(5,alog.getIp());
                logps.setString(6, getServerName());
                logps.execute();
                conn.commit();
            } catch (SQLException e) {
                System.err.println("日志写入错误：" + e.toString());
                if (conn != null) {
                    try {
                        conn.rollback();
                    } catch (SQLException e1) {
                        System.err.println("日志写入错误：" + e.toString() + ",并进行回滚时，日志回滚错误：" + e1.toString());
                    }
                }
            } finally {
                if (logps != null) {
                    try {
                        logps.close();
                    } catch (SQLException e1) {
                        System.err.println("日志数据库关闭logps出错：" + e1.toString());
                    }
                }
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (SQLException e1) {
                        System.err.println("日志数据连接关兰闭错误：" + e1.toString());
                    }
                }
            }
        } catch (Throwable t) {
            System.err.println("日志头处理错误：" + t.toString());
        }

    }
}
