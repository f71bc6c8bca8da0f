/*
 * Counts outstanding uploads in pending: onStartCommand raises it by the number of files found,
 * and each answer lowers it through done. Success and error both end in done, so every upload that
 * answers brings the count down once, and the service stops when it reaches zero.
 */
package com.calsalio.hetlogmanagersdk.logConfig;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.calsalio.log.record.LogType;
import com.calsalio.log.record.writer.LogWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers com.calsalio.log.action.startLogUploadService (sent by the log core's uploadLogs): sends
 * the closed sessions, the events, the dropped-frame records and the record log, one file each
 * with its LogType ordinal as fileType, and deletes each file the server accepted. Empty or
 * missing files are skipped; the service stops when every upload has answered.
 */
public class LogUploadService extends Service {

    public static final String UPLOAD_PATH = "/v1/app/log/upload";

    private int pending;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        List<File> files = new ArrayList<>();
        List<LogType> types = new ArrayList<>();
        for (LogType type : new LogType[]{LogType.SESSION_UPLOAD, LogType.EVENT, LogType.FPS, LogType.RECORD}) {
            File file = LogWriter.getInstance().getFile(type);
            // A null or empty file is left out of both lists, which stay matched by index.
            if (file != null && file.length() > 0) {
                files.add(file);
                types.add(type);
            }
        }
        pending += files.size();
        // With nothing to send, the service stops at once instead of waiting for answers that will
        // never come.
        if (pending == 0) {
            stopSelf(startId);
        }
        for (int i = 0; i < files.size(); i++) {
            final File file = files.get(i);
            // The LogType ordinal is sent as the file type, so reordering LogType's constants
            // changes what the server receives.
            LogFileUploader.getInstance().uploadFiles(types.get(i).ordinal(), UPLOAD_PATH, "file", null, file)
                    .subscribe(result -> onUploaded(file, result, startId), e -> onFailed(e, startId));
        }
        // Not sticky: if the process is killed, the service is not recreated until something
        // starts it again.
        return START_NOT_STICKY;
    }

    private void onUploaded(File file, ApiResult<String> result, int startId) {
        // A non-zero code keeps the file, so the next run finds it non-empty and sends it again.
        if (result.getCode() == 0) {
            file.delete();
        }
        done(startId);
    }

    private void onFailed(Throwable e, int startId) {
        Logc.e("LogUploadService", "upload failed: " + e.getMessage());
        done(startId);
    }

    private void done(int startId) {
        if (--pending == 0) {
            stopSelf(startId);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
