/*
 * Static logging entry points that forward each message, by level, to the ActivityStatusCallback
 * found through ServiceLocator, and do nothing when none was found.
 */
package com.calsalio.bind.adapter;

import com.calsalio.module.api.ServiceLocator;
import com.calsalio.module.api.listener.ActivityStatusCallback;

public class LogFacade {

    /**
     * Looked up once when the class is initialized and never reassigned, so a callback registered
     * after that first use is not picked up and every method stays a no-op.
     */
    private static ActivityStatusCallback logger;

    static {
        logger = ServiceLocator.get(ActivityStatusCallback.class);
    }

    public static void logVerbose(String msg) {
        if (logger != null) {
            logger.logVerbose(msg);
        }
    }

    public static void logDebug(String msg) {
        if (logger != null) {
            logger.logDebug(msg);
        }
    }

    public static void logInfo(String msg) {
        if (logger != null) {
            logger.logInfo(msg);
        }
    }

    public static void logWarn(String msg) {
        if (logger != null) {
            logger.logWarn(msg);
        }
    }

    public static void logError(String msg) {
        if (logger != null) {
            logger.logError(msg);
        }
    }

    public static void logStack() {
        if (logger != null) {
            logger.logStack();
        }
    }

    public static void logWithStack(String msg) {
        if (logger != null) {
            logger.logWithStack(msg);
        }
    }
}
