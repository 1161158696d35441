/*
 * Defines a sink for action logs with three parts: a head-writing switch, a record of an action's
 * start, and a write of the finished log.
 */
package com.garvalor.hap.webservice.cxf.logging;

import com.garvalor.hap.context.logging.ActionLogTO;

public interface CxfWsLogService {
    public void setWriteHead(boolean needHead);
    public void logHead(ActionLogTO log);
    public void writeLog(ActionLogTO log);
}
