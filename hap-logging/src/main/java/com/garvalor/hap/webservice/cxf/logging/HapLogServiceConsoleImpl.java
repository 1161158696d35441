/*
 * Writes each finished action log to the application logger at info level as its toString text.
 * Null logs and logs marked as errors are skipped. setWriteHead and logHead have empty bodies, so
 * this sink keeps no head records.
 */
package com.garvalor.hap.webservice.cxf.logging;

import com.garvalor.hap.context.logging.ActionLogTO;
import com.garvalor.hap.core.logging.HapAppLogFactory;

import org.slf4j.Logger;

public class HapLogServiceConsoleImpl implements CxfWsLogService {
    private static Logger logger = HapAppLogFactory
            .getLogger(HapLogServiceConsoleImpl.class);

    @Override
    public void setWriteHead(boolean needHead) {

    }

    @Override
    public void logHead(ActionLogTO log) {

    }

    @Override
    public void writeLog(ActionLogTO log) {
        if (log == null)
            return;
        if (logger.isInfoEnabled() && !log.isError())
            logger.info(log.toString());
    }
}
