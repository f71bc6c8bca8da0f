/*
 * Adjusts caching around each call. With no network, it forces the request to be answered from
 * OkHttp's cache. After the call, it rewrites the response's Cache-Control so the cache knows how
 * long the stored copy may be reused.
 */
package com.calsalio.basic.data.http.okhttp.interceptor;

import android.content.Context;
import android.util.Log;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.utils.NetworkUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 设置缓存
 */
public class HttpCacheInterceptor implements Interceptor {
    private Context context = AppNetDelegate.getAppContext();

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A null context skips the forced-cache rewrite, and the response then takes the offline
        // headers below.
        if (context != null && !NetworkUtil.isNetworkAvailable(context)) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
            Log.d("Okhttp", "no network");
        }
        Response originalResponse = chain.proceed(request);
        if (context != null && NetworkUtil.isConnected(context)) {
            //有网的时候读接口上的@Headers里的配置，你可以在这里进行统一的设置
            String cacheControl = request.cacheControl().toString();
            return originalResponse.newBuilder()
                    .header("Cache-Control", cacheControl)
                    .removeHeader("Pragma")
                    .build();
        } else {
            // Offline or without a context, the cached response may be served stale for up to
            // 2419200 seconds, which is 28 days (2419200 / 86400).
            return originalResponse.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + 2419200)
                    .removeHeader("Pragma")
                    .build();
        }
    }
}
