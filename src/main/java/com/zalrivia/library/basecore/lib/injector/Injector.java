/*
 * Reads application meta-data entries whose keys end in ".injection", parses each string value
 * into a LibInfo, and reflectively calls each library's init method with the stored Context. init
 * must run first, because it stores the context and parser in static fields that collection and
 * invocation read. destroy later calls the destroy methods of the collected entries and then
 * clears all static state. Only entries whose scope is "app" are invoked.
 */
package com.zalrivia.library.basecore.lib.injector;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Injector {
    private static final String TAG = Injector.class.getName();
    private static final String IDENTIFIER = ".injection";

    /**
     * Shared static state that init sets and destroy clears; init creates libInfos before
     * collection because collectLibInfos adds to it.
     */
    private static List<LibInfo> libInfos;
    private static Context context;
    private static ILibInfoParser parser;

    public static void init(Context context) {
        init(context, new DefaultLibInfoParser());
    }

    /**
     * 入口初始化
     *
     * @param context Application对象
     */
    public static void init(Context context, ILibInfoParser parser) {
        // These are set before collection because collectLibInfos uses parser and inject passes
        // context to each library.
        Injector.context = context;
        Injector.parser = parser;

        libInfos = new ArrayList<>();
        //扫描Manifest中待注入的库信息
        collectLibInfos(context);
        debugShowLibsInfo();
        //执行库的初始化和注入
        injectInitInApplication();
    }

    private static void debugShowLibsInfo() {
        Log.d(TAG, "扫描到要注入的库： ");
        for (LibInfo libInfo : libInfos) {
            Log.d(TAG, libInfo.toString());
        }
    }

    public static void destroy() {
        if (libInfos == null) {
            collectLibInfos(context);
        }
        injectDestroyMethod();

        libInfos = null;
        context = null;
        parser = null;
    }

    /**
     * 从manifest中扫描待注册的库
     *
     * @param context
     */
    private static void collectLibInfos(Context context) {
        Bundle bundle = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            bundle = appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "load meta data error " + e.getCause().getMessage());
        }
        if (bundle == null) {
            Log.d(TAG, "there is no lib that need to be loaded");
            return;
        }

        Set<String> keySet = bundle.keySet();
        for (String key : keySet) {
            if (key.endsWith(IDENTIFIER)) {
                Log.d(TAG, "scan the lib : " + key + "=" + bundle.getString(key, "null"));
                // Only string values are read: a non-string value yields the null default and is
                // skipped, as is any value the parser turns into null.
                String meta = bundle.getString(key, null);
                if (meta != null) {
                    LibInfo libInfo = parser.parseLibInfo(meta);
                    if (libInfo != null){
                        libInfos.add(libInfo);
                    }
                }
            }
        }
    }

    /**
     * 在Application中执行注入的库代码
     */
    private static void injectInitInApplication() {
        if (libInfos == null || libInfos.size() <= 0) {
            return;
        }

        for (LibInfo libInfo : libInfos) {
            if (LibInfo.TYPE_SCOPE_APPLICATION.equals(libInfo.getScope())) {
                inject(libInfo.getInitClassName(), libInfo.getInitMethodName());
            }
        }
    }

    private static void injectDestroyMethod() {
        if (libInfos == null || libInfos.size() <= 0) {
            return;
        }

        for (LibInfo libInfo : libInfos) {
            // Entries without a destroy method are skipped, and the destroy method is looked up on
            // the init class.
            if (libInfo.getDestroyMethodName() != null &&
                    LibInfo.TYPE_SCOPE_APPLICATION.equals(libInfo.getScope())) {
                inject(libInfo.getInitClassName(), libInfo.getDestroyMethodName());
            }
        }
    }

    /**
     * Loads the class by name, finds a public method taking one Context, creates an instance
     * through the public no-argument constructor and calls the method on it. Each call makes a
     * fresh instance, so init and destroy run on different objects. Failures are logged and
     * swallowed, so one broken library does not stop the others.
     */
    private static void inject(String clsName, String methodName) {
        try {
            Class<?> cls = Class.forName(clsName);
            Method method = cls.getMethod(methodName, Context.class);
            if (method != null) {
                Object obj = cls.newInstance();
                method.invoke(obj, context);
                Log.d(TAG, "【" + clsName + "】.【" + methodName + "()】------------  inject success  ------------");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "【" + clsName + "】.【" + methodName + "()】------------  inject failed  ------------" + e.getMessage());
        }
    }

}
