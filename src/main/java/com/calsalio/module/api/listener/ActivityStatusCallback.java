package com.calsalio.module.api.listener;

import com.calsalio.module.api.log.ILogPrinter;

/**
 * The app's log as the bind logs reach it. Its implementations write either the log* names or
 * the short names; each set forwards to the other.
 */
public interface ActivityStatusCallback extends ILogPrinter {

    default void verbose(String msg) {
        logVerbose(msg);
    }

    default void debug(String msg) {
        logDebug(msg);
    }

    default void info(String msg) {
        logInfo(msg);
    }

    default void warn(String msg) {
        logWarn(msg);
    }

    default void error(String msg) {
        logError(msg);
    }

    default void logStackTrace() {
        logStack();
    }

    default void logVerbose(String msg) {
        verbose(msg);
    }

    default void logDebug(String msg) {
        debug(msg);
    }

    default void logInfo(String msg) {
        info(msg);
    }

    default void logWarn(String msg) {
        warn(msg);
    }

    default void logError(String msg) {
        error(msg);
    }

    default void logStack() {
        logStackTrace();
    }
}
