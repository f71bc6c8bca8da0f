/*
 * Adapts the HttpApi and HeTHttpApi request helpers to the ApiRequest interface, turning their
 * results into callback calls or returned strings. The raw-URL methods (doPost, doGet, doGetUrl
 * and the sync forms) return the response body text unchanged. Post, get and their sync forms
 * build a host, path and merged parameter map from ApiParams and expect an ApiResult<String>
 * envelope. Each call creates a fresh helper object, so the class keeps no state between requests.
 * The async methods here report only through onSuccess or onFailure; none of them invoke the
 * callback's onComplete.
 */
package com.calsalio.bind.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.http.HttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.module.api.params.ApiParams;
import com.calsalio.module.api.request.ApiRequest;
import com.calsalio.module.api.request.RequestCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Action1;

/**
 * Declared abstract; BindApiImpl extends it and adds the endpoint-specific ApiRequest methods on
 * top of these generic ones.
 */
public abstract class BaseHttpApi implements ApiRequest {

    /**
     * Failure codes follow one pattern in the async raw methods: 1 when the emitted body is null,
     * and -1 when reading the body or the request itself fails. With RxJava 1's subscribe, an
     * exception thrown from onSuccess is also routed to the error action, so a callback may see
     * onFailure after onSuccess.
     */
    @Override
    public void doPost(String url, String deedId, Map params, final RequestCallback callback) {
        new HttpApi()
                .doPost(url, deedId, params)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // The item is cast straight to ResponseBody; if HttpApi's observable
                        // emitted anything else, the cast would throw ClassCastException.
                        onResult((ResponseBody) o);
                    }

                    public void onResult(ResponseBody response) {
                        if (response == null) {
                            callback.onFailure(1, new Exception("responseBody is null"));
                        } else {
                            try {
                                // OkHttp's string() reads the whole body into memory and closes
                                // it, so the body can be consumed only once; an IOException while
                                // reading becomes onFailure(-1).
                                String data = response.string();
                                callback.onSuccess(data);
                            } catch (IOException e) {
                                e.printStackTrace();
                                callback.onFailure(-1, e);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        callback.onFailure(-1, throwable);
                    }
                });
    }

    @Override
    public String doPostSync(String url, String deedId, Map params) throws IOException {
        Response<ResponseBody> response = new HttpApi().doPostSync(url, deedId, params);
        // Retrofit leaves body() null for non-2xx responses, so an error status comes back to the
        // caller as null rather than an exception.
        if (response.body() == null) {
            return null;
        } else {
            // string() consumes the body, so this Response cannot be read a second time
            // afterwards.
            return response.body().string();
        }
    }

    @Override
    public String doGetSync(String url, String deedId, Map params) throws IOException {
        // Same as doPostSync but sent as a GET; a null result means there was no body, which
        // includes any non-2xx status.
        Response<ResponseBody> response = new HttpApi().doGetSync(url, deedId, params);
        if (response.body() == null) {
            return null;
        } else {
            return response.body().string();
        }
    }

    /**
     * Same flow and failure codes as doPost; only the HTTP verb differs.
     */
    @Override
    public void doGet(String url, String deedId, Map params, final RequestCallback callback) {
        new HttpApi()
                .doGet(url, deedId, params)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((ResponseBody) o);
                    }

                    public void onResult(ResponseBody response) {
                        if (response == null) {
                            callback.onFailure(1, new Exception("responseBody is null"));
                        } else {
                            try {
                                String data = response.string();
                                callback.onSuccess(data);
                            } catch (IOException e) {
                                e.printStackTrace();
                                callback.onFailure(-1, e);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        callback.onFailure(-1, throwable);
                    }
                });
    }

    /**
     * Fetches a complete URL with no deed id or parameter map; the body is handled exactly as in
     * doPost.
     */
    @Override
    public void doGetUrl(String url, final RequestCallback callback) {
        new HttpApi()
                .doGetUrl(url)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onResult((ResponseBody) o);
                    }

                    public void onResult(ResponseBody response) {
                        if (response == null) {
                            callback.onFailure(1, new Exception("responseBody is null"));
                        } else {
                            try {
                                String data = response.string();
                                callback.onSuccess(data);
                            } catch (IOException e) {
                                e.printStackTrace();
                                callback.onFailure(-1, e);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        callback.onFailure(-1, throwable);
                    }
                });
    }

    /**
     * Unlike the raw methods, this parses the server's envelope. Code 0 with non-null data is
     * success and delivers the data string. A null envelope or null data gives failure 1. Any
     * other code gives failure -1 carrying the server's message, so the server's own code is not
     * passed on.
     */
    @Override
    public void post(ApiParams params, final RequestCallback callback) {
        HeTHttpApi httpApi = new HeTHttpApi();
        // The anonymous TypeToken subclass captures the full generic type ApiResult<String>, which
        // erasure would otherwise reduce to ApiResult; it is handed to HeTHttpApi as the target
        // type.
        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();

        // A per-request host wins; only when ApiParams has none is the app-wide host from
        // AppGlobalHost used.
        String host = params.getHost() != null ? params.getHost() : AppGlobalHost.getHost();
        String path = params.getPath();

        // HetParamsMerge starts from the caller's map and receives the path plus the https, sign,
        // access-token and timestamp flags before getParams() yields the map actually sent. The
        // path is passed both to the merger and to post itself.
        Observable observable = httpApi.post(host, path, new HetParamsMerge().addMap(params.getParams()).setPath(path).isHttps(params.isHttps())
                .sign(params.isSign()).accessToken(params.isAccessToken()).timeStamp(params.isTimeStamp()).getParams(), type);

        observable.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                onResult((ApiResult<String>) o);
            }

            public void onResult(ApiResult<String> response) {
                if (response == null) {
                    callback.onFailure(1, new Exception("response is null"));
                } else if (response.getCode() == 0) {
                    String s = response.getData();
                    if (s == null) {
                        callback.onFailure(1, new Exception("response getData is null"));
                    } else {
                        callback.onSuccess(s);
                    }
                } else {
                    callback.onFailure(-1, new Exception(response.getMsg()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onError(throwable);
            }

            public void onError(Throwable throwable) {
                callback.onFailure(-1, throwable);
            }
        });
    }

    /**
     * The envelope is not checked here: whatever HeTHttpApi.postSync returns is cast to String,
     * and a non-String result throws ClassCastException.
     */
    @Override
    public String postSync(ApiParams params) throws IOException {
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();

        String host = params.getHost() != null ? params.getHost() : AppGlobalHost.getHost();
        String path = params.getPath();

        Object o = httpApi.postSync(host, path, new HetParamsMerge().addMap(params.getParams()).setPath(path).isHttps(params.isHttps())
                .sign(params.isSign()).accessToken(params.isAccessToken()).timeStamp(params.isTimeStamp()).getParams(), type);
        return (String) o;
    }

    /**
     * Same request building, envelope handling and failure codes as post, sent as a GET.
     */
    @Override
    public void get(ApiParams params, final RequestCallback callback) {
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();

        String host = params.getHost() != null ? params.getHost() : AppGlobalHost.getHost();
        String path = params.getPath();

        Observable observable = httpApi.get(host, path, new HetParamsMerge().addMap(params.getParams()).setPath(path).isHttps(params.isHttps())
                .sign(params.isSign()).accessToken(params.isAccessToken()).timeStamp(params.isTimeStamp()).getParams(), type);

        observable.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                onResult((ApiResult<String>) o);
            }

            public void onResult(ApiResult<String> response) {
                if (response == null) {
                    callback.onFailure(1, new Exception("response is null"));
                } else if (response.getCode() == 0) {
                    String s = response.getData();
                    if (s == null) {
                        callback.onFailure(1, new Exception("response getData is null"));
                    } else {
                        callback.onSuccess(s);
                    }
                } else {
                    callback.onFailure(-1, new Exception(response.getMsg()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onError(throwable);
            }

            public void onError(Throwable throwable) {
                callback.onFailure(-1, throwable);
            }
        });
    }

    /**
     * Same request building as get, returning HeTHttpApi's result cast to String without the code
     * checks the async form makes.
     */
    @Override
    public String getSync(ApiParams params) throws IOException {
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();

        String host = params.getHost() != null ? params.getHost() : AppGlobalHost.getHost();
        String path = params.getPath();

        Object o = httpApi.getSync(host, path, new HetParamsMerge().addMap(params.getParams()).setPath(path).isHttps(params.isHttps())
                .sign(params.isSign()).accessToken(params.isAccessToken()).timeStamp(params.isTimeStamp()).getParams(), type);
        return (String) o;
    }
}
