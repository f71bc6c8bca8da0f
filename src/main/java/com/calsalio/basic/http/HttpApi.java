/*
 * Each call builds an okhttp Request with the static helpers and runs it through execute, which
 * uses a client derived from OkHttpManager's shared one plus this instance's interceptors. The
 * sync methods return that result directly, while async turns a non-2xx result into an
 * HttpException so that error handlers can see the status. Parameters are sent as strings with
 * null values dropped, and join fixes the slash between host and path.
 */
package com.calsalio.basic.http;

import android.text.TextUtils;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Plain HTTP calls on the app's OkHttp client to full URLs: form POST, GET with a query, GET of
 * a URL, file upload. deedId, when given, goes as the "deedId" header. The async calls emit the
 * body on the main thread; the sync ones return the response (body null on a non-2xx reply).
 */
public class HttpApi {
    /**
     * Interceptors are only ever added to this list, and every client() call adds all of them.
     */
    private final List<Interceptor> headers = new ArrayList<>();

    /**
     * An interceptor (typically adding headers) for this instance's requests.
     */
    public HttpApi setHeader(Interceptor interceptor) {
        headers.add(interceptor);
        return this;
    }

    protected OkHttpClient client() {
        // newBuilder keeps the shared client's settings and interceptors, and this instance's
        // interceptors run after them; a new client is built for every request.
        OkHttpClient.Builder builder = OkHttpManager.getClient().newBuilder();
        for (Interceptor interceptor : headers) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }

    protected static Request postRequest(String url, String deedId, Map params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    // Keys and values go through String.valueOf, so {page=2, q=null} posts page=2
                    // only.
                    form.add(String.valueOf(key), String.valueOf(value));
                }
            }
        }
        return withDeed(new Request.Builder().url(url).post(form.build()), deedId).build();
    }

    protected static Request getRequest(String url, String deedId, Map params) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL; query parameters
        // already in the URL are kept and the new ones are appended.
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    httpUrl.addQueryParameter(String.valueOf(key), String.valueOf(value));
                }
            }
        }
        return withDeed(new Request.Builder().url(httpUrl.build()).get(), deedId).build();
    }

    private static Request.Builder withDeed(Request.Builder builder, String deedId) {
        // A null or empty deedId adds no header.
        if (!TextUtils.isEmpty(deedId)) {
            builder.header("deedId", deedId);
        }
        return builder;
    }

    protected Response<ResponseBody> execute(Request request) throws IOException {
        okhttp3.Response raw = client().newCall(request).execute();
        // Retrofit's Response.success and Response.error both check the raw status, so the branch
        // must follow isSuccessful; on the error side the body becomes errorBody and body() is
        // null.
        if (raw.isSuccessful()) {
            return Response.success(raw.body(), raw);
        }
        return Response.error(raw.body(), raw);
    }

    protected Observable<ResponseBody> async(final Request request) {
        // fromCallable defers the request until subscription, and each new subscription sends it
        // again.
        return Observable.fromCallable(new Callable<ResponseBody>() {
            @Override
            public ResponseBody call() throws Exception {
                Response<ResponseBody> response = execute(request);
                if (!response.isSuccessful()) {
                    // Carries the whole Response, so later error handling can read the status and
                    // the error body.
                    throw new retrofit2.adapter.rxjava.HttpException(response);
                }
                return response.body();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable doPost(String url, String deedId, Map params) {
        return async(postRequest(url, deedId, params));
    }

    public Response<ResponseBody> doPostSync(String url, String deedId, Map params) throws IOException {
        return execute(postRequest(url, deedId, params));
    }

    public Observable doGet(String url, String deedId, Map params) {
        return async(getRequest(url, deedId, params));
    }

    public Response<ResponseBody> doGetSync(String url, String deedId, Map params) throws IOException {
        return execute(getRequest(url, deedId, params));
    }

    public Observable doGetUrl(String url) {
        return async(getRequest(url, null, null));
    }

    /**
     * Uploads file as the multipart part "file" named name to host + path.
     */
    public Response<ResponseBody> uploadFile(String host, String path, String name, File file) throws IOException {
        // Sent through execute directly, so the upload is synchronous and sends no deedId; the
        // part's media type is always application/octet-stream.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        return execute(new Request.Builder().url(join(host, path)).post(body).build());
    }

    protected static String join(String host, String path) {
        // Examples: "h/" with "/p" gives "h/p", and "h" with "p" gives "h/p"; "h/" with "p" and
        // "h" with "/p" are simply concatenated.
        if (host.endsWith("/") && path.startsWith("/")) {
            return host + path.substring(1);
        }
        return host.endsWith("/") || path.startsWith("/") ? host + path : host + "/" + path;
    }
}
