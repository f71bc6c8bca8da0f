/*
 * Resolves each LogType to a file under the app's files directory and appends UTF-8 text to it.
 * write appends one piece of text, while writeSession moves the kept records into the upload file
 * behind a session header. Both are synchronized on the single instance, so concurrent writers
 * never interleave their bytes in a file.
 */
package com.calsalio.log.record.writer;

import android.content.Context;

import com.calsalio.log.HetLogManager;
import com.calsalio.log.LogBean;
import com.calsalio.log.record.LogType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Appends log text to the files of the log folder (files/log of the context HetLogManager was
 * initialised with). Nothing is written before that init.
 */
public class LogWriter {
    private static final LogWriter instance = new LogWriter();

    public static LogWriter getInstance() {
        return instance;
    }

    public LogBean obtainLogBean() {
        return new LogBean();
    }

    /**
     * Returns null while HetLogManager has no context, which makes write and writeSession do
     * nothing.
     */
    public File getFile(LogType type) {
        Context context = HetLogManager.getInstance().getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "log");
        // Runs on every lookup, so a deleted folder is recreated; when the folder already exists,
        // mkdirs just returns false.
        dir.mkdirs();
        return new File(dir, type.getFileName());
    }

    public synchronized void write(String content, LogType type) {
        File file = getFile(type);
        if (file != null) {
            append(file, content);
        }
    }

    /**
     * Closes a session: appends to the upload file the session line (session info, then device
     * info) followed by the records kept so far, and empties the records file.
     */
    public synchronized void writeSession(String sessionInfo, String deviceInfo, LogType records, LogType upload) {
        File from = getFile(records);
        File to = getFile(upload);
        if (from == null || to == null) {
            return;
        }
        String kept = "";
        try {
            if (from.exists()) {
                kept = new String(Files.readAllBytes(from.toPath()), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The records file is deleted only after the append succeeds, so a failed write leaves the
        // records in place for the next session close.
        if (append(to, sessionInfo + deviceInfo + kept)) {
            from.delete();
        }
    }

    private boolean append(File file, String content) {
        // Append mode creates the file when it is absent and writes after any existing content;
        // the method returns false on any IO error.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
