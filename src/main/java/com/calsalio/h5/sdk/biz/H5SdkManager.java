/*
 * A process-wide singleton that starts the X5 browser core and records the app sign in shared
 * preferences. It also forwards debug and context settings to H5SdkConfig.
 */
package com.calsalio.h5.sdk.biz;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.QbSdk;

public class H5SdkManager {

    public static String logPrefix="heth5sdk";

    private final String logTag;

    private static H5SdkManager instance = null;
    private H5SdkManager() {
        super();
        // The tag is the prefix followed by the simple class name, which gives
        // heth5sdkH5SdkManager.
        this.logTag=logPrefix+H5SdkManager.class.getSimpleName();
    }

    public static H5SdkManager getInstance() {
        if (instance == null) {
            synchronized (H5SdkManager.class) {
                if (instance == null) {
                    instance = new H5SdkManager();
                }
            }
        }
        return instance;
    }

    private void initX5Environment(Context applicationContext) {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean b) {
                Logc.info("app", " onViewInitFinished is " + b);
            }
        };
        // The application context is passed, so X5 initialization never holds on to an activity
        // passed in as mContext.
        QbSdk.initX5Environment(applicationContext.getApplicationContext(), cb);
    }

    public void init(Context mContext,String appSign) {

        // X5 initialization starts before appSign is checked, so it still runs when init then
        // throws for an empty or null sign.
        initX5Environment(mContext);

        if(TextUtils.isEmpty(appSign)){
            Logc.e(logTag,"appSign null");
            throw new IllegalArgumentException("appSign is null");
        }
        // Stored under the CURRENT_APP_SIGN key; a later init call overwrites the value.
        SharePreferencesUtil.putString(mContext, "CURRENT_APP_SIGN", appSign);
    }


    public void setDebugEnabled(boolean enable){
        H5SdkConfig.getInstance().setDebugEnabled(enable);
    }

    public void initAppContext(Context mContext){
        H5SdkConfig.getInstance().initAppContext(mContext);
    }
}
