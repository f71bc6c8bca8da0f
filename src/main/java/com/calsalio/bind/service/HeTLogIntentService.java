/*
 * Background service that captures the device's current logcat buffer, puts device info in front
 * of it and passes the text to LogFacade. startUpload starts the service unless the context is
 * null or the static uploadEnabled flag is off. The work runs one request at a time on the
 * IntentService worker thread, and deviceInfo is read once in onCreate.
 */
package com.calsalio.bind.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.bind.adapter.LogFacade;
import com.calsalio.bind.util.DeviceInfoUtils;
import com.calsalio.module.log.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class HeTLogIntentService extends IntentService {
    /**
     * Checked only in startUpload; requests already queued still run after the flag is switched
     * off.
     */
    public static boolean uploadEnabled = true;
    private static final String ACTION_UPLOAD_LOG = "com.calsalio.bind.logic.v4.action.FOO";

    String deviceInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any onHandleIntent call, so deviceInfo is ready when the first
        // collection starts.
        deviceInfo = DeviceInfoUtils.getDeviceInfo(HeTLogIntentService.this);
    }

    public HeTLogIntentService() {
        super("HeTLogIntentService");
    }

    public static void startUpload(Context context) {
        if(context==null||!uploadEnabled) {
            return;
        }
        LogUtil.e("启动日志上传...");
        Intent intent = new Intent(context, HeTLogIntentService.class);
        intent.setAction(ACTION_UPLOAD_LOG);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The action is not inspected; any non-null intent triggers a collection.
        if (intent != null) {
            collectAndUploadLog();
        }
    }

    /**
     * 收集日志信息
     */
    private void collectAndUploadLog() {
        StringBuffer cmdContent = new StringBuffer();
        if (!TextUtils.isEmpty(deviceInfo)) {
            cmdContent.append(deviceInfo + "\r\n");
        }
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            String command = "logcat -d time";
            // The -d flag makes logcat dump the existing buffer and exit, so readLine eventually
            // returns null and the loop ends.
            process = Runtime.getRuntime().exec(command);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                if (line != null) {
                    cmdContent.append(line + "\r\n");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
            // This runs even after an IOException, so any lines read before the failure are still
            // passed to LogFacade.
            LogFacade.logWithStack(cmdContent.toString());
        }
    }

}
