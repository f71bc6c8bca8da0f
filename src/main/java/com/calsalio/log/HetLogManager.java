/*
 * Keeps one lazily created manager that stores the logging context, reads the debug state at init,
 * and starts or stops the log upload service. Static flags hold switches shared across the
 * process. init must run first: while the context is null, getProcessName, uploadLogs and
 * stopUploadService only log an error. In debug mode init clears uploadAllowed, so uploadLogs
 * returns before sending any intent.
 */
package com.calsalio.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.log.util.DebugMode;
import com.calsalio.log.util.ProcessUtils;

/**
 * log管理类，开始记录，开始上传,crash捕获等等需要使用到的类都在这里统一管理。
 *
 */

public class HetLogManager {
    public static final String TAG = "HetLogSdk";
    //log是否成功初始化
    public static boolean initialized = false;
    //是否开始把log打印到控制台
    public static boolean consoleEnabled = true;
    //是否开始保存log到本地
    public static boolean fileEnabled = true;
    //是否开启网络log
    public static boolean netEnabled = true;
    //是否启用内存管理
    public static boolean memoryEnabled = true;
    //是否启用内部的crash记录
    public static boolean crashEnabled = true;
    //sdk的调试开关
    public static boolean debugEnabled = true;
    //是否允许上传，这里默认上传，调试的话，不能上传。
    private static boolean uploadAllowed = true;

    /**
     * Cached name. Once it is non-empty, getProcessName returns it without asking ProcessUtils
     * again.
     */
    private static String processName;

    private static HetLogManager instance;

    public Context context;
    private Intent uploadIntent;

    private HetLogManager() {
    }

    /**
     * 获取到单例的log管理类
     */
    public static HetLogManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (HetLogManager.class) {
                if (instance == null) {
                    instance = new HetLogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取log使用的context，Activity会换成Application的context，防止内存泄露。
     */
    public Context getContext() {
        if (context == null) {
            Logc.e(TAG, "context can not be null!");
            return null;
        } else {
            // An Activity is replaced by its application context and stored back, so later calls
            // also get the application context.
            if (context instanceof Activity) {
                context = context.getApplicationContext();
            }
            return context;
        }
    }

    /**
     * 如果项目需要上传进程，可自己设置进程名称
     *
     * @param processName 要上传的进程名称。
     * @return 返回当前实例对象。
     */
    public HetLogManager setProcessName(Context context, String processName) {
        // A null or empty name falls back to the name ProcessUtils reports for the given context.
        if (TextUtils.isEmpty(processName)) {
            HetLogManager.processName = ProcessUtils.getProcessName(context);
        } else {
            HetLogManager.processName = processName;
        }
        return this;
    }

    /**
     * 获取上传的process名
     *
     * @return 当前进程。
     */
    public String getProcessName() {
        if (context == null) {
            Logc.e(TAG, "context can not be null!");
            return null;
        } else {
            if (TextUtils.isEmpty(processName)) {
                processName = ProcessUtils.getProcessName(context);
            }
            return processName;
        }
    }

    /**
     * 初始化log的处理
     *
     * @param context 应用对应的上下文。
     */
    public void init(Context context) {
        if (context == null) {
            Logc.e(TAG, "context can not be null!");
        } else {
            this.context = context;
            initialized = true;
            Logc.e(TAG, "HetLogSdk initSuccess");
            // Debug mode blocks uploads and turns on Logc debug output. Otherwise uploads are
            // allowed again, so each init call sets the mode anew.
            if (DebugMode.isDebugMode()) {
                uploadAllowed = false;
                Logc.debugMode = true;
            } else {
                uploadAllowed = true;
            }
        }
    }

    /**
     * 开启上传服务
     * androidManifest.xml需要相应的配置
     */
    public void uploadLogs() {
        if (context == null) {
            Logc.e(TAG, "context can not be null!");
        } else {
            if (!uploadAllowed) {
                Logc.e(TAG, "because of testing, need not upload ");
                return;
            }
            // The service is found by its action and limited to this app's package. The intent is
            // kept so stopUploadService can stop the same service.
            uploadIntent = new Intent("com.calsalio.log.action.startLogUploadService");
            uploadIntent.setPackage(context.getPackageName());
            context.startService(uploadIntent);
        }
    }

    /**
     * 关闭log的上传服务
     */
    public void stopUploadService() {
        // If uploadLogs never built an intent, nothing is stopped.
        if (context != null && uploadIntent != null) {
            context.stopService(uploadIntent);
        }
    }

}
