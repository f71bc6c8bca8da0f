/*
 * getRetrofit rebuilds the Retrofit whenever AppGlobalHost.getHost() differs from the host of the
 * last build, reusing one Builder. It reads the client from OkHttpManager only at build time, so
 * after OkHttpManager.release the old client stays in use until this class rebuilds.
 */
package com.calsalio.basic.data.http.retrofit2;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.converter.JsonConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The shared Retrofit on AppGlobalHost's host and OkHttpManager's client. release() makes the
 * next getRetrofit build anew (after a host switch).
 */
public class RetrofitManager {
    private static Retrofit.Builder builder;
    private static Retrofit retrofit;
    private static String retrofitHost;

    public static synchronized Retrofit.Builder getBuilder() {
        if (builder == null) {
            builder = new Retrofit.Builder()
                    .addConverterFactory(JsonConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        }
        return builder;
    }

    public static synchronized Retrofit getRetrofit() {
        String host = AppGlobalHost.getHost();
        if (retrofit == null || !host.equals(retrofitHost)) {
            retrofit = getBuilder().client(OkHttpManager.getClient()).baseUrl(host + "/").build();
            retrofitHost = host;
        }
        return retrofit;
    }

    /**
     * The shared Retrofit; a tag that asks for a loading dialog shows it while the tag's request
     * runs.
     */
    public static Retrofit getRetrofit(OkHttpTag tag) {
        if (tag != null && tag.canShowDialog()) {
            OkHttpManager.setOkHttpTag(tag);
        }
        return getRetrofit();
    }

    public static synchronized void release() {
        builder = null;
        retrofit = null;
        retrofitHost = null;
    }
}
