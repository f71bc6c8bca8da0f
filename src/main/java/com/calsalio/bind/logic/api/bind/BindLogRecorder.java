/*
 * One shared log of bind steps. All three methods lock the instance, so steps from several threads
 * never mix within a line.
 */
package com.calsalio.bind.logic.api.bind;

/** Keeps the steps of the current bind, so that a failure can log how far it got. */
public class BindLogRecorder {
    private static BindLogRecorder instance;
    private final StringBuilder record = new StringBuilder();

    public static synchronized BindLogRecorder getInstance() {
        if (instance == null) {
            instance = new BindLogRecorder();
        }
        return instance;
    }

    public synchronized void record(String step) {
        // Each line is the current time in milliseconds, a space, the step and CRLF.
        record.append(System.currentTimeMillis()).append(' ').append(step).append("\r\n");
    }

    public synchronized String getRecord() {
        return record.toString();
    }

    public synchronized void clear() {
        // Empties the buffer without replacing it.
        record.setLength(0);
    }
}
