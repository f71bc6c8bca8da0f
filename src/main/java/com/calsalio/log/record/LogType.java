/*
 * Maps each constant to its file name, e.g. SESSION_UPLOAD to session_upload.log, so writers
 * address files by type.
 */
package com.calsalio.log.record;

/**
 * The log files: page session records, the sessions ready for upload, events, dropped frames, and
 * the record log of Logc. Each is the file "name().toLowerCase().log" in the log folder.
 */
public enum LogType {
    SESSION, SESSION_UPLOAD, EVENT, FPS, RECORD;

    public String getFileName() {
        return name().toLowerCase() + ".log";
    }
}
