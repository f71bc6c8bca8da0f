/*
 * Collects the device log and passes it on for upload. startUpload always calls
 * LogcIntentService.start, and it also starts this service when uploadEnabled is set and the
 * context is non-null. onCreate builds a header before any intent is handled, and each intent then
 * runs readLogcat on the service's worker thread. readLogcat dumps the current logcat buffer, puts
 * the header in front and hands the whole text to LogFacade.logWithStack.
 */
package com.calsalio.bind.logic.v4;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.bind.logic.utils.LogHeaderUtils;
import com.calsalio.bind.util.LogcIntentService;
import com.calsalio.log.Logc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取 logcat 输出并交给日志接口上报
 */
public class LogIntentService extends IntentService {
    private static final String ACTION = "com.calsalio.bind.logic.v4.action.FOO";

    /**
     * This flag is checked only in startUpload; clearing it stops this service from being started
     * but does not skip the LogcIntentService call.
     */
    public static boolean uploadEnabled = true;//是否加载日志信息

    String header;

    public LogIntentService() {
        super("LogIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        header = LogHeaderUtils.buildHeader(this);
    }

    public static void startUpload(Context context) {
        LogcIntentService.start(context);

        if (context != null && uploadEnabled) {
            Logc.notice("启动日志上传...");
            Intent intent = new Intent(context, LogIntentService.class);
            intent.setAction(ACTION);
            context.startService(intent);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            readLogcat();
        }
    }


    private void readLogcat() {
        Process process = null;
        BufferedReader reader = null;
        String line;
        StringBuffer output = new StringBuffer();

        if (!TextUtils.isEmpty(header)) {
            output.append(header + "\r\n");
        }

        try {
            // The -d option dumps the current buffer and exits, so readLine eventually returns
            // null and the loop ends.
            process = Runtime.getRuntime().exec("logcat -d time");
            reader = new BufferedReader(new InputStreamReader(process
                    .getInputStream()));

            while ((line = reader.readLine()) != null) {
                if (line != null) {
                    output.append(line + "\r\n");
                }
            }

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (process != null) {
                process.destroy();
            }

            // This call is in the finally block, so the header and whatever lines were read are
            // handed on even when reading fails partway.
            LogFacade.logWithStack(output.toString());
        }
    }
}
