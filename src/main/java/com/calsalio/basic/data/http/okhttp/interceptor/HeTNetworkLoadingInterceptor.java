/*
 * Shows a loading dialog on the main thread while a tagged request runs and hides it afterwards.
 * Callers register an OkHttpTag per path with setOkHttpTag. intercept looks up the request's path,
 * posts showLoading through the main-looper Handler and stores the returned object under the
 * Request. Its finally block then removes the tag and posts a hide for that object. Both posts go
 * to the same Handler in order, so a request's show runs before its hide.
 */
package com.calsalio.basic.data.http.okhttp.interceptor;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.log.Logc;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p/>
 * OKhttp拦截器 用于拦截Oktthp方式加载Loading
 */
public class HeTNetworkLoadingInterceptor implements Interceptor {

    /**
     * Tags are keyed by path with the host text removed. The maps are concurrent because intercept
     * runs on OkHttp threads while the Runnables run on the main thread.
     */
    private ConcurrentHashMap<String,OkHttpTag> okHttpMap = new ConcurrentHashMap<>();
    /**
     * Holds each dialog object returned by showLoading, keyed by the Request that opened it, so
     * the hide finds the matching dialog.
     */
    private ConcurrentHashMap<Object, Object>   dialogs   = new ConcurrentHashMap<>();
    private Handler mDelivery = new Handler(Looper.getMainLooper());
    private NetworkLoadingListener loadingListener;

    public HeTNetworkLoadingInterceptor() {
    }

    public HeTNetworkLoadingInterceptor(NetworkLoadingListener networkLoadingListener) {
        this();
        this.loadingListener = networkLoadingListener;
    }

    public void setOkHttpTag(final OkHttpTag okHttpTag)
    {
        if(okHttpTag!=null)
        {
            // A null or empty path is stored under "", and a newer tag for the same path replaces
            // the older one.
            String path = TextUtils.isEmpty(okHttpTag.getPath())?"":okHttpTag.getPath();
            okHttpMap.put(path,okHttpTag);

        }

    }

    public void setLoadingListener(NetworkLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {

        final Request request = chain.request();
        // Records whether this call posted a show, so finally still posts a hide when the tag
        // carries no Activity.
        boolean dialogPosted = false;
        try {
            if (request != null) {
                final String path = getPath(request);
                if (!TextUtils.isEmpty(path)) {
                    final OkHttpTag okHttpTag = okHttpMap.get(path);
                    if (loadingListener != null && okHttpTag != null && okHttpTag.canShowDialog()) {
                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {

                            Object object =  loadingListener.showLoading(okHttpTag.getActivity(), okHttpTag.getShowMsg());
                            if(object!=null)
                            {
                                dialogs.put(request,object);
                            }

                            }
                        });
                        dialogPosted = true;
                    }
                }
            }

//这是真正的将请求发送给服务器
            return chain.proceed(request);


        } catch (final Exception e) {
            throw e;
        } finally {

            if(request!=null&&loadingListener!=null) {
                String path = getPath(request);
                if (!TextUtils.isEmpty(path)) {

                    // Removing rather than reading makes each tag single-use, after a success or a
                    // failed proceed alike, so it must be registered again for the next call.
                    final OkHttpTag okHttpTag = okHttpMap.remove(path);
                    // A hide is posted when the tag carries an Activity or this request posted a dialog.
                    if ((okHttpTag != null && okHttpTag.getActivity() != null) || dialogPosted) {

                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                if (request != null) {
                                    // remove, not get, so a second hide for the same Request finds
                                    // nothing to close.
                                    Object obj  = dialogs.remove(request);
                                    if (obj != null) {
                                        loadingListener.hideLoading(obj);
                                    }
                                }
                            }
                        });
                    }
                }
            }

        }


    }

    private String getPath(Request request) {
        HttpUrl httpUrl = request.url();
        String path = null;
        if (httpUrl.pathSize() > 0) {
            // Keeps the URI path and strips any occurrence of the configured host text, so the key
            // matches what callers pass to setOkHttpTag. The result is null when the URL has no
            // path segments, which intercept treats as having no tag.
            path = httpUrl.uri().getPath().replace(AppGlobalHost.getHost(), "");
            Logc.i(path);
        }
        return path;
    }
}
