/*
 * Five level calls from verbose to error, each taking one message, plus two stack calls, one of
 * them without a message.
 */
package com.calsalio.module.api.log;

/**
 * The app's log as modules look it up (ServiceLocator).
 */
public interface ILogPrinter {

    void logVerbose(String msg);

    void logDebug(String msg);

    void logInfo(String msg);

    void logWarn(String msg);

    void logError(String msg);

    void logStack();

    void logWithStack(String msg);
}
