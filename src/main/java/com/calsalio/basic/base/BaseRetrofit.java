/*
 * Gives server-calling models a Retrofit service, an activity and a context. The api field is
 * built while the instance is constructed: the Retrofit is looked up with a tag named after the
 * concrete class, and the service interface is type argument 0 of the nearest generic superclass.
 */
package com.calsalio.basic.base;

import android.app.Activity;
import android.content.Context;

import com.calsalio.basic.base.util.TUtil;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;

/**
 * Base of the models that call the server: api is the Retrofit service named as type argument
 * T, made on the shared Retrofit.
 */
public class BaseRetrofit<T> {
    /**
     * getClass() is the subclass here, so each model subclass must name its service interface as a
     * type argument of a generic superclass.
     */
    @SuppressWarnings("unchecked")
    protected T api = (T) RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName()))
            .create(TUtil.getTypeClass(getClass(), 0));
    protected Activity activity;
    protected Context context;

    /**
     * An activity is also a context, so both fields are set together.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    public void setContext(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    /**
     * Shows msg in a loading dialog over activity while the request to path runs.
     */
    public void setProgressMessage(Activity activity, String msg, String path) {
        // The tag is handed to OkHttpManager; it has to be set before the request to path is made.
        OkHttpManager.setOkHttpTag(new OkHttpTag(activity, msg, path));
    }
}
