/*
 * Holds per-action logging switches that HapLogServiceDbImpl looks up by action id in its exclude
 * map. logAction controls whether successful action rows are written, and logSql controls whether
 * SQL detail rows are written. Both default to false, so an entry created without setters turns
 * both off.
 */
package com.garvalor.hap.webservice.cxf.logging;

public class ExcludeLogAction {
    private String actionId;
    private boolean logSql;
    private boolean logAction;

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public boolean isLogSql() {
        return logSql;
    }

    public void setLogSql(boolean logSql) {
        this.logSql = logSql;
    }

    public boolean isLogAction() {
        return logAction;
    }

    public void setLogAction(boolean logAction) {
        this.logAction = logAction;
    }
}
