/*
 * Implements ActivityStatusCallback by sending each level straight to Logc; the two stack variants
 * also log a trace of the calling point and then ask HetLogManager to upload the logs.
 */
package com.calsalio.bind.adapter;

import com.calsalio.module.api.listener.ActivityStatusCallback;

public class LogPrinter implements ActivityStatusCallback {
    @Override
    public void logVerbose(String msg) {
        com.calsalio.log.Logc.verbose(msg);
    }

    @Override
    public void logDebug(String msg) {
        com.calsalio.log.Logc.debug(msg);
    }

    @Override
    public void logInfo(String msg) {
        com.calsalio.log.Logc.info(msg);
    }

    @Override
    public void logWarn(String msg) {
        com.calsalio.log.Logc.warn(msg);
    }

    @Override
    public void logError(String msg) {
        com.calsalio.log.Logc.error(msg);
    }

    @Override
    public void logStack() {
        // A fresh Throwable captures the current call stack; it is only logged, never thrown.
        com.calsalio.log.Logc.trace(new Throwable());
        com.calsalio.log.HetLogManager.getInstance().uploadLogs();
    }

    @Override
    public void logWithStack(String msg) {
        // The message goes through Logc.print rather than a level method, followed by the same
        // trace and upload as logStack.
        com.calsalio.log.Logc.print(msg);
        com.calsalio.log.Logc.trace(new Throwable());
        com.calsalio.log.HetLogManager.getInstance().uploadLogs();
    }
}
