/*
 * Implements the ActivityStatusCallback logging interface by passing each message straight to the
 * matching Logc level. The two stack variants print the current call stack through a new Throwable
 * and then ask HetLogManager to upload the collected logs. logWithStack records the given text
 * before doing this.
 */
package com.calsalio.bind.logic.v4;

import com.calsalio.log.HetLogManager;
import com.calsalio.log.Logc;
import com.calsalio.module.api.listener.ActivityStatusCallback;

public class LogApiImpl implements ActivityStatusCallback {
    @Override
    public void logVerbose(String msg) {
        Logc.verbose(msg);
    }

    @Override
    public void logDebug(String msg) {
        Logc.debug(msg);
    }

    @Override
    public void logInfo(String msg) {
        Logc.info(msg);
    }

    @Override
    public void logWarn(String msg) {
        Logc.warn(msg);
    }

    @Override
    public void logError(String msg) {
        Logc.error(msg);
    }

    @Override
    public void logStack() {
        Logc.printStackTrace(new Throwable());

        HetLogManager.getInstance().uploadLogs();
    }


    @Override
    public void logWithStack(String location) {
        Logc.record(location);
        Logc.printStackTrace(new Throwable());

        HetLogManager.getInstance().uploadLogs();
    }
}
