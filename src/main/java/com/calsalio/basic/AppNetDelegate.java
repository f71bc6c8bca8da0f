/*
 * Configures the shared OkHttpManager and reports the API version string. Both init methods store
 * the Application, set the connect, read and write timeouts to 15000 and register an
 * HetProgressDlg as the loading listener. initOkHttps also calls setCertificates first.
 * AppDelegate calls these at start-up and again after an environment or strategy change.
 */
package com.calsalio.basic;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.dlg.HetProgressDlg;

/**
 *  网络初始化的外部代理
 */
public class AppNetDelegate {

    private static Application app = null;

    /**
     * Written by AppDelegate.isOpenPlatform, which never sets it back to false.
     */
    public static boolean IS_OPEN_PLATFORM = false;
    /**
     * 获取应用Context
     *
     * @return
     */
    public static Context getAppContext() {
        return app == null ? null : app.getApplicationContext();
    }

    /**
     * okhttps 初始化
     */
    public static void initOkHttps(Application application) {
        app = application;
        OkHttpManager.setCertificates();
        OkHttpManager.setConnectTimeout(15000L);
        OkHttpManager.setReadTimeout(15000L);
        OkHttpManager.setWriteTimeout(15000L);
        // A new dialog listener is created on every init call, including AppDelegate's
        // re-initialisations.
        OkHttpManager.addNetworkLoadingListener(new HetProgressDlg());//网络加载progress

    }

    /**
     * okhttp 初始化
     */
    public static void initOkHttp(Application application) {
        app = application;
        OkHttpManager.setConnectTimeout(15000L);
        OkHttpManager.setReadTimeout(15000L);
        OkHttpManager.setWriteTimeout(15000L);
        OkHttpManager.addNetworkLoadingListener(new HetProgressDlg());//网络加载progress
    }

    /**
     * 获取网络数据的版本
     * @return
     */
    public static String getHttpVersion() {
        if (app != null){
            // Reads the http_version string resource; when no app is stored or the resource is
            // empty, the method returns "v1".
            String version = app.getString(com.calsalio.basic.R.string.http_version);
            if (!TextUtils.isEmpty(version)){
                return version;
            }
        }
        return "v1";
    }

    /**
     * logic 退出 知道app退出的时候才能调用
     */
    public static void onTerminate() {
        RxBus.getInstance().clearEvent();
    }

}
