/*
 * A lazily created singleton whose calls each build a fresh ApiService from RetrofitManager's
 * shared Retrofit. addImei and getStrategy differ in method and options: addImei POSTs form fields
 * and asks HetParamsMerge for the access token, while getStrategy sends query parameters without
 * it. Both are composed with RxSchedulers.apply_io_main. download streams the body to a file on
 * the io thread, reports through the listener, and returns the Subscription so the caller can
 * cancel it.
 */
package com.calsalio.basic.data.api.utils;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.StrategyBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The basic package's requests: the client strategy for a model code, and file downloads.
 */
public class Api {
    public static final String PATH_ADD_IMEI = "/v1/app/strategy/addImei";
    public static final String PATH_GET_STRATEGY = "/v1/app/strategy/get";
    private static Api instance;

    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    private ApiService service() {
        // The tag built from the class name has no activity, so canShowDialog is false and
        // getRetrofit does not pass it to the loading interceptor.
        return RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(ApiService.class);
    }

    /**
     * Registers this device for the model code and returns the strategy the server gives it.
     */
    public Observable<ApiResult<StrategyBean>> addImei(String modelCode) {
        return service().postStrategy(PATH_ADD_IMEI, new HetParamsMerge().add("modelCode", modelCode)
                .setPath(PATH_ADD_IMEI).isHttps(true).accessToken(true).timeStamp(true).sign(true).getParams())
                .compose(RxSchedulers.<ApiResult<StrategyBean>>apply_io_main());
    }

    public Observable<ApiResult<StrategyBean>> getStrategy(String modelCode) {
        return service().getStrategy(PATH_GET_STRATEGY, new HetParamsMerge().add("modelCode", modelCode)
                .setPath(PATH_GET_STRATEGY).isHttps(true).timeStamp(true).sign(true).getParams())
                .compose(RxSchedulers.<ApiResult<StrategyBean>>apply_io_main());
    }

    /**
     * Downloads url into dirPath under the url's last path segment; the listener hears the
     * progress on the io thread and the end (the file's path) or failure on the main thread.
     */
    public Subscription download(String url, final String dirPath, final DownloadProgressListener listener) {
        // Called on the caller's thread before the request starts, so it runs even if the download
        // fails at once.
        listener.onStart();
        // Example: .../files/app.apk?v=2#x gives app.apk; a URL ending in '/' gives an empty name,
        // which is replaced below by "download".
        final String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[?#].*", "");
        return service().download(url)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, String>() {
                    @Override
                    public String call(ResponseBody body) {
                        File file = new File(dirPath, name.isEmpty() ? "download" : name);
                        // This is -1 when the server sends no length, and that value is passed
                        // unchanged to update.
                        long total = body.contentLength();
                        long read = 0;
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                out.write(buf, 0, n);
                                read += n;
                                // Called once per chunk of up to 8192 bytes, on the io thread,
                                // with done false.
                                listener.update(read, total, false);
                            }
                        } catch (java.io.IOException e) {
                            // Wrapping lets the IOException leave the Func1, so it reaches
                            // onFailed through the error path on the main thread.
                            throw new RuntimeException(e);
                        }
                        // A final call with done true after the streams close, even when the total
                        // was unknown.
                        listener.update(read, total, true);
                        return file.getAbsolutePath();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String path) {
                        listener.onComplete(path);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        listener.onFailed(throwable);
                    }
                });
    }
}
