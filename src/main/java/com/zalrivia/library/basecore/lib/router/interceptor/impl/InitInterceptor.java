/*
 * Runs static set-up methods named in an activity's metadata before routing goes on.
 * parseInterceptor reads each entry whose key ends with "init" as "className_methodName_flag" and
 * stores the resulting list on this instance. process then loads each class by reflection and
 * invokes the method, passing the context only when the flag is "1". It always returns false, so
 * the chain continues.
 */
package com.zalrivia.library.basecore.lib.router.interceptor.impl;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import com.zalrivia.library.basecore.lib.router.interceptor.Interceptor;
import com.zalrivia.library.basecore.lib.router.interceptor.InterceptorParser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Desc    初始化拦截器
 */

public class InitInterceptor extends Interceptor implements InterceptorParser {
    private List<InitClass> initClasses;
    private static final String KEY_META_INIT_INTERCEPTER = "init";

    @Override
    public boolean process(Context context) {
        // Nothing runs until parseInterceptor has filled the list.
        if (initClasses != null&&initClasses.size()>0) {
            Class<?> mCalss;
            Method mMethod;//方法
            // One try wraps the whole loop, so the first failing entry skips all later ones and
            // the error is only printed.
            try {
                for (int i = 0; i < initClasses.size(); i++) {
                    InitClass initClass = initClasses.get(i);
                    mCalss = Class.forName(initClass.className);
                    // getMethod finds only public methods, taking either one Context or no
                    // parameters, as the flag says.
                    mMethod = mCalss.getMethod(initClass.methodName, initClass.isNeedContext ? new Class<?>[]{Context.class} : new Class<?>[0]);
                    // The receiver is null, so the method must be static.
                    mMethod.invoke(null, initClass.isNeedContext ? new Object[]{context} : new Object[0]);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    class InitClass {
        public String className;
        public String methodName;
        public boolean isNeedContext;

        public InitClass(String className, String methodName, boolean isNeedContext) {
            this.className = className;
            this.methodName = methodName;
            this.isNeedContext = isNeedContext;
        }
    }

    public List<InitClass> getInitClasses() {
        return initClasses;
    }

    public void setInitClasses(List<InitClass> initClasses) {
        this.initClasses = initClasses;
    }

    @Override
    public Interceptor parseInterceptor(Context context, ResolveInfo info) {
        Bundle mBundle = info.activityInfo.metaData;
        Set<String> keys = mBundle.keySet();
        Iterator<String> iterator = keys.iterator();
        List<InitClass> initClasses = new ArrayList<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Any key ending in "init" matches, for example "appinit" as well as "init".
            if (key.endsWith(KEY_META_INIT_INTERCEPTER)) {
                String value = mBundle.getString(key);
                String[] contents = value.split("_");
                // Values with fewer than two parts are logged and skipped, and only three-part
                // values are kept; "com.a.App_setup_1" gives class "com.a.App", method "setup" and
                // a Context argument.
                if (contents.length < 2) {
                    //异常
                    Log.e("InterceporParse","初始化信息配置不完全");
                    continue;
                }
                if (contents.length == 3) {
                    //带isNeedContext参数,如有需要,则以此参数为主
                    initClasses.add(new InitClass(contents[0], contents[1], "1".equals(contents[2])));
                }
            }
        }
        // Replaces the list from any earlier parse, since the same instance is returned each time.
        setInitClasses(initClasses);
        return this;
    }
}
