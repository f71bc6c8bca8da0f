/*
 * Wraps two Retrofit proxies of BaseApiService and turns their raw ResponseBody streams into typed
 * RxJava Observables. Methods without a 2 suffix go through baseApiService, which RetrofitManager
 * builds, then map with ApiResultFunc and compose RxSchedulers._io_main() or the caller's
 * transformer. The 2-suffixed methods go through notHetApiService, built here with its own
 * OkHttpClient and Gson. They map with FreeResultFunc or a caller's Func1, then compose the shared
 * free transformer. The static instance, client, builder and both service fields are shared, and
 * release() rebuilds the services. Every method returns an Observable for the caller to subscribe
 * to, except downloadFile, which subscribes itself and returns the Subscription.
 */
package com.zalrivia.library.basecore.http.api;

import android.content.Context;

import com.zalrivia.library.basecore.http.func.ApiResultFunc;
import com.zalrivia.library.basecore.http.func.FreeResultFunc;
import com.zalrivia.library.basecore.http.subscriber.DownLoadSubscriber;
import com.zalrivia.library.basecore.http.subscriber.callback.DownLoadProgressCallBack;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.data.http.retrofit2.func.HttpResponseFunc;
import com.calsalio.basic.model.ApiResult;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Observable.Transformer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The constructor is public, and each construction runs createApi, which reassigns the static
 * service fields seen by every instance, including the one getInstance returns.
 */
public class BaseApi {
    /**
     * Set once by getInstance; release() keeps this object and only rebuilds its services.
     */
    private static BaseApi instance;
    /**
     * Built once by getClient and never cleared, even by release(), so later builds of
     * notHetApiService reuse this client and the timeouts it was built with.
     */
    private static OkHttpClient client;
    /**
     * Proxy from RetrofitManager; every method without a 2 suffix and downloadFile send their
     * requests through it.
     */
    private static BaseApiService baseApiService;
    /**
     * Proxy over the locally built Retrofit; only the 2-suffixed methods use it.
     */
    private static BaseApiService notHetApiService;

    //超时
    private static long readTimeOut = 60000;
    /**
     * All three timeouts are in milliseconds, so 60000 means 60 seconds; they are read only when
     * getClient first builds the client.
     */
    private static long writeTimeOut = 60000;
    private static long connectTimeOut = 60000;
    /**
     * Cached until release() clears it, so the next build of notHetApiService uses the current
     * host.
     */
    private static Retrofit.Builder builder;
    /**
     * Raw Transformer created on first use by getFreeTransformer; unlike the service fields it
     * belongs to each BaseApi object, not the class.
     */
    private Transformer freeTransformer;

    /**
     * Building both service proxies here means any method can be called right after construction
     * without a null check on the services.
     */
    public BaseApi() {
        createApi();
    }

    /**
     * The two proxies are independent: baseApiService takes its Retrofit from RetrofitManager,
     * keyed by a tag made from the runtime class name, while notHetApiService comes from
     * getRetrofi.
     */
    private void createApi() {
        //根据实际项目需要添加
        baseApiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(BaseApiService.class);
        // getRetrofi builds a new Retrofit on every call, but from the cached builder, so the base
        // URL stays the host read when the builder was first made.
        notHetApiService = getRetrofi().create(BaseApiService.class);
    }

    /**
     * The builder is cached, so AppGlobalHost.getHost() is read only when builder is null: at the
     * first call, or after release() has cleared it. For example, a host change made after startup
     * reaches notHetApiService only once release() runs.
     */
    private Retrofit getRetrofi() {
        if (builder == null) {
            builder = getRetrofitBuilder(getClient(), AppGlobalHost.getHost());
        }
        return builder.build();
    }

    /**
     * Gson skips any field that is final, transient or static, both when writing request bodies
     * and when reading replies. Because of serializeNulls, a body object whose field name is null
     * is sent as "name":null instead of leaving the key out. The RxJava call adapter lets the
     * BaseApiService methods return rx Observables.
     */
    private Retrofit.Builder getRetrofitBuilder(OkHttpClient client, String baseUrl) {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .serializeNulls()
                .create();

        // The *2 service methods take a full @Url, which Retrofit uses in place of this base URL;
        // a relative url is resolved against it.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

    /**
     * Lazy and without locking; the client carries only the three timeouts, with no interceptors
     * added here.
     */
    private OkHttpClient getClient() {
        if (client == null) {
            // newBuilder already applies the same three values, so the built client ends up with
            // exactly the readTimeOut, connectTimeOut and writeTimeOut fields.
            client = newBuilder()
                    .connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }

    private OkHttpClient.Builder newBuilder() {
        return new OkHttpClient.Builder()
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each constructing a BaseApi.
     */
    public static BaseApi getInstance() {
        if (instance == null) {
            synchronized (BaseApi.class) {
                if (instance == null) {
                    instance = new BaseApi();
                }
            }
        }
        return instance;
    }

    //清理Api
    public static void release() {
        // Clearing builder forces getRetrofi to read the host again. If an instance exists,
        // createApi then immediately rebuilds both proxies. If none exists yet, baseApiService
        // stays null until getInstance constructs one, and the shared client is kept either way.
        baseApiService = null;
        builder = null;
        if (instance != null) {
            instance.createApi();
        }
    }

    /**
     * 适用于非Het格式的请求数据转换
     */
    private <T> Transformer<T, T> getFreeTransformer() {
        // One raw Transformer serves every T: the unchecked return makes the cached object usable
        // as Transformer<T, T> for any element type.
        if (freeTransformer == null) {
            freeTransformer = new Transformer() {
                @Override
                public Object call(Object observable) {
                    // The network call subscribes on the io scheduler and results arrive on the
                    // Android main thread. Because onErrorResumeNext comes last, an error from the
                    // request or from the map step upstream is handed to HttpResponseFunc, and the
                    // Observable it returns replaces the failed stream.
                    return ((Observable) observable).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .onErrorResumeNext(new HttpResponseFunc());
                }
            };
        }
        return freeTransformer;
    }

    /**
     * * post方法请求数据
     * 已调用compose(RxSchedulers._io_main())
     */
    public <T> Observable<T> post(String url, Map<String, String> params
            , Class<T> clazz) {
        // The params are sent as form fields, because post is @FormUrlEncoded with @FieldMap.
        // ApiResultFunc then turns the body into T using clazz, and _io_main() sets the threads.
        return baseApiService.post(url, params)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Use this overload when T is generic, since a Class cannot carry type arguments. For example,
     * pass a Gson TypeToken<List<Foo>> type to get Observable<List<Foo>>.
     */
    public <T> Observable<T> post(String url, Map<String, String> params
            , Type type) {
        return baseApiService.post(url, params)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    public <T> Observable<T> post(String url, Map<String, String> params
            , Class<T> clazz
            , Transformer<ApiResult<T>, T> transFormer) {
        // A null transFormer falls back to RxSchedulers._io_main(). A caller's transformer
        // replaces it entirely, so it must set its own schedulers if it needs them.
        return baseApiService.post(url, params)
                .map(new ApiResultFunc<T>(clazz))
                .compose(transFormer == null ? RxSchedulers._io_main() : transFormer);
    }

    public <T> Observable<T> post(String url, Map<String, String> params
            , Type type
            , Transformer<ApiResult<T>, T> transFormer) {
        return baseApiService.post(url, params)
                .map(new ApiResultFunc<T>(type))
                .compose(transFormer == null ? RxSchedulers._io_main() : transFormer);
    }

    //post2

    public <T> Observable<T> post2(String url, Map<String, String> params
            , Class<T> clazz) {
        // The request goes out through notHetApiService, where url is an @Url that overrides the
        // base host. FreeResultFunc maps the body to T, and the free transformer supplies threads
        // and error handling.
        return notHetApiService.post2(url, params)
                .map(new FreeResultFunc<T>(clazz))
                .compose(getFreeTransformer());
    }

    public <T> Observable<T> post2(String url, Map<String, String> params
            , Type type) {
        return notHetApiService.post2(url, params)
                .map(new FreeResultFunc<T>(type))
                .compose(getFreeTransformer());
    }


    /**
     * When mapFunc is non-null it parses the ResponseBody itself and clazz is ignored. A null
     * transFormer falls back to getFreeTransformer(), while a non-null one replaces its threading
     * and error handling.
     */
    public <T> Observable<T> post2(String url, Map<String, String> params
            , Class<T> clazz
            , Func1<ResponseBody, T> mapFunc
            , Transformer<T, T> transFormer) {
        return notHetApiService.post2(url, params)
                .map(mapFunc == null ? new FreeResultFunc<T>(clazz) : mapFunc)
                .compose(transFormer == null ? getFreeTransformer() : transFormer);
    }

    public <T> Observable<T> post2(String url, Map<String, String> params
            , Type type
            , Func1<ResponseBody, T> mapFunc
            , Transformer<T, T> transFormer) {
        // Same fallback rules as the Class overload: mapFunc first, otherwise FreeResultFunc with
        // the given Type.
        return notHetApiService.post2(url, params)
                .map(mapFunc == null ? new FreeResultFunc<T>(type) : mapFunc)
                .compose(transFormer == null ? getFreeTransformer() : transFormer);
    }

    /**
     * post方法请求数据
     * 以post方式请求body参数
     */

    public <T> Observable<T> postBody(String url, Object body, Class<T> clazz) {
        // Unlike postBody2, url fills the {url} path template of the service method instead of
        // replacing the base URL. The body is converted by whatever converter RetrofitManager's
        // Retrofit carries.
        return baseApiService.postBody(url, body)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * post方法请求数据
     * 以post方式请求body参数
     */

    public <T> Observable<T> postBody(String url, Object body, Type type) {
        // Type overload of postBody for generic results, with the same path handling and
        // _io_main() threading.
        return baseApiService.postBody(url, body)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * post方法请求数据
     * 以post方式请求body参数
     */

    public <T> Observable<T> postBody(String url, Object body, Class<T> clazz
            , Transformer<ApiResult<T>, T> transFormer) {
        // A null transFormer falls back to RxSchedulers._io_main(); any other transformer takes
        // over scheduling completely.
        return baseApiService.postBody(url, body)
                .map(new ApiResultFunc<T>(clazz))
                .compose(transFormer == null ? RxSchedulers._io_main() : transFormer);
    }

    /**
     * post方法请求数据
     * 以post方式请求body参数
     */

    public <T> Observable<T> postBody(String url, Object body, Type type
            , Transformer<ApiResult<T>, T> transFormer) {
        return baseApiService.postBody(url, body)
                .map(new ApiResultFunc<T>(type))
                .compose(transFormer == null ? RxSchedulers._io_main() : transFormer);
    }

    //postBody2

    public <T> Observable<T> postBody2(String url, Object body, Class<T> clazz) {
        // The body is serialized by the Gson from getRetrofitBuilder, so a final field is dropped
        // and a null field is sent explicitly as null.
        return notHetApiService.postBody2(url, body)
                .map(new FreeResultFunc<T>(clazz))
                .compose(getFreeTransformer());
    }

    public <T> Observable<T> postBody2(String url, Object body, Type type) {
        return notHetApiService.postBody2(url, body)
                .map(new FreeResultFunc<T>(type))
                .compose(getFreeTransformer());
    }


    /**
     * Supplying mapFunc bypasses FreeResultFunc, so clazz only matters when mapFunc is null.
     */
    public <T> Observable<T> postBody2(String url, Object body, Class<T> clazz
            , Func1<ResponseBody, T> mapFunc
            , Transformer<T, T> transFormer) {
        return notHetApiService.postBody2(url, body)
                .map(mapFunc == null ? new FreeResultFunc<T>(clazz) : mapFunc)
                .compose(transFormer == null ? getFreeTransformer() : transFormer);
    }

    public <T> Observable<T> postBody2(String url, Object body, Type type
            , Func1<ResponseBody, T> mapFunc
            , Transformer<T, T> transFormer) {
        // Type overload of postBody2 with the same mapFunc and transFormer fallbacks.
        return notHetApiService.postBody2(url, body)
                .map(mapFunc == null ? new FreeResultFunc<T>(type) : mapFunc)
                .compose(transFormer == null ? getFreeTransformer() : transFormer);
    }


    //************************************************************************************************

    /**
     * get方法请求数据
     */
    public <T> Observable<T> get(String url, Map<String, String> params, Class<T> clazz) {
        // The params become the query string. For example, a map with page=1 and size=20 is
        // appended to url as ?page=1&size=20, since get uses @QueryMap.
        return baseApiService.get(url, params)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * get方法请求数据
     */
    public <T> Observable<T> get(String url, Map<String, String> params, Type type) {
        // Type overload for generic results, such as a list type from a Gson TypeToken.
        return baseApiService.get(url, params)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * get方法请求数据
     */
    public <T> Observable<T> get(String url, Map<String, String> params, Class<T> clazz
            , Transformer<ApiResult<T>, T> transFormer) {
        // A null transFormer means RxSchedulers._io_main() is applied; otherwise the caller's
        // transformer runs instead of it.
        return baseApiService.get(url, params)
                .map(new ApiResultFunc<T>(clazz))
                .compose(transFormer == null ? RxSchedulers._io_main() : transFormer);
    }

    /**
     * get方法请求数据
     */
    public <T> Observable<T> get(String url, Map<String, String> params, Type type
            , Transformer<ApiResult<T>, T> transFormer) {
        return baseApiService.get(url, params)
                .map(new ApiResultFunc<T>(type))
                .compose(transFormer == null ? RxSchedulers._io_main() : transFormer);
    }

    //get2

    /**
     * get方法请求数据
     */
    public <T> Observable<T> get2(String url, Map<String, String> params, Class<T> clazz) {
        // Uses notHetApiService, so url may be a full address on a host other than
        // AppGlobalHost's.
        return notHetApiService.get2(url, params)
                .map(new FreeResultFunc<T>(clazz))
                .compose(getFreeTransformer());
    }

    /**
     * get方法请求数据
     */
    public <T> Observable<T> get2(String url, Map<String, String> params, Type type) {
        return notHetApiService.get2(url, params)
                .map(new FreeResultFunc<T>(type))
                .compose(getFreeTransformer());
    }

    /**
     * get方法请求数据
     */
    public <T> Observable<T> get2(String url, Map<String, String> params, Class<T> clazz
            , Func1<ResponseBody, T> mapFunc
            , Transformer<T, T> transFormer) {
        // A non-null mapFunc takes the raw ResponseBody; the caller must read and close it inside
        // that function.
        return notHetApiService.get2(url, params)
                .map(mapFunc == null ? new FreeResultFunc<T>(clazz) : mapFunc)
                .compose(transFormer == null ? getFreeTransformer() : transFormer);
    }

    /**
     * get方法请求数据
     */
    public <T> Observable<T> get2(String url, Map<String, String> params, Type type
            , Func1<ResponseBody, T> mapFunc
            , Transformer<T, T> transFormer) {
        // Type overload of get2 with the same mapFunc and transFormer fallbacks.
        return notHetApiService.get2(url, params)
                .map(mapFunc == null ? new FreeResultFunc<T>(type) : mapFunc)
                .compose(transFormer == null ? getFreeTransformer() : transFormer);
    }

    //***************************************************************************************************

    /**
     * delete方法请求数据
     */
    public <T> Observable<T> delete(String url, Map<String, String> params, Class<T> clazz) {
        // The params go into the query string and url fills the {url} path template of the service
        // delete method.
        return baseApiService.delete(url, params)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());

    }

    /**
     * delete方法请求数据
     */
    public <T> Observable<T> delete(String url, Map<String, String> params, Type type) {
        // Type overload of delete for generic results.
        return baseApiService.delete(url, params)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());

    }

    /**
     * delete方法请求数据
     */
    public <T> Observable<T> delete(String url, Map<String, String> params, Class<T> clazz
            , Transformer<ApiResult<T>, T> transFormer) {
        // A null transFormer falls back to RxSchedulers._io_main().
        return baseApiService.delete(url, params)
                .map(new ApiResultFunc<T>(clazz))
                .compose(transFormer == null ? RxSchedulers._io_main() : transFormer);

    }

    /**
     * delete方法请求数据
     */
    public <T> Observable<T> delete(String url, Map<String, String> params, Type type
            , Transformer<ApiResult<T>, T> transFormer) {
        return baseApiService.delete(url, params)
                .map(new ApiResultFunc<T>(type))
                .compose(transFormer == null ? RxSchedulers._io_main() : transFormer);

    }

    //delete2


    /**
     * delete方法请求数据
     */
    public <T> Observable<T> delete2(String url, Map<String, String> params, Class<T> clazz) {
        // The request goes through notHetApiService with a full @Url; results come through
        // FreeResultFunc and the free transformer.
        return notHetApiService.delete2(url, params)
                .map(new FreeResultFunc<T>(clazz))
                .compose(getFreeTransformer());

    }

    /**
     * delete方法请求数据
     */
    public <T> Observable<T> delete2(String url, Map<String, String> params, Type type) {
        return notHetApiService.delete2(url, params)
                .map(new FreeResultFunc<T>(type))
                .compose(getFreeTransformer());

    }

    /**
     * delete方法请求数据
     */
    public <T> Observable<T> delete2(String url, Map<String, String> params, Class<T> clazz
            , Func1<ResponseBody, T> mapFunc
            , Transformer<T, T> transFormer) {
        // mapFunc, when given, replaces FreeResultFunc, and transFormer, when given, replaces
        // getFreeTransformer().
        return notHetApiService.delete2(url, params)
                .map(mapFunc == null ? new FreeResultFunc<T>(clazz) : mapFunc)
                .compose(transFormer == null ? getFreeTransformer() : transFormer);

    }

    /**
     * delete方法请求数据
     */
    public <T> Observable<T> delete2(String url, Map<String, String> params, Type type
            , Func1<ResponseBody, T> mapFunc
            , Transformer<T, T> transFormer) {
        // Type overload of delete2 with the same fallbacks.
        return notHetApiService.delete2(url, params)
                .map(mapFunc == null ? new FreeResultFunc<T>(type) : mapFunc)
                .compose(transFormer == null ? getFreeTransformer() : transFormer);

    }

    //***********************************************************************************************


    /**
     * put方法请求数据
     */
    public <T> Observable<T> put(String url, Map<String, String> params, Class<T> clazz) {
        // The params are sent as a query string, not as a request body, because the service put
        // method uses @QueryMap with no @Body.
        return baseApiService.put(url, params)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * put方法请求数据
     */
    public <T> Observable<T> put(String url, Map<String, String> params, Type type) {
        // Type overload of put; params still travel as query parameters.
        return baseApiService.put(url, params)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * put方法请求数据
     */
    public <T> Observable<T> put(String url, Map<String, String> params, Class<T> clazz
            , Transformer<ApiResult<T>, T> transFormer) {
        // A null transFormer falls back to RxSchedulers._io_main().
        return baseApiService.put(url, params)
                .map(new ApiResultFunc<T>(clazz))
                .compose(transFormer == null ? RxSchedulers._io_main() : transFormer);
    }

    /**
     * put方法请求数据
     */
    public <T> Observable<T> put(String url, Map<String, String> params, Type type
            , Transformer<ApiResult<T>, T> transFormer) {
        return baseApiService.put(url, params)
                .map(new ApiResultFunc<T>(type))
                .compose(transFormer == null ? RxSchedulers._io_main() : transFormer);
    }

    //put2
    /**
     * put方法请求数据
     */
    public <T> Observable<T> put2(String url, Map<String, String> params, Class<T> clazz) {
        // As with put, the params become query parameters, here on a full @Url through
        // notHetApiService.
        return notHetApiService.put2(url, params)
                .map(new FreeResultFunc<T>(clazz))
                .compose(getFreeTransformer());
    }

    /**
     * put方法请求数据
     */
    public <T> Observable<T> put2(String url, Map<String, String> params, Type type) {
        return notHetApiService.put2(url, params)
                .map(new FreeResultFunc<T>(type))
                .compose(getFreeTransformer());
    }

    /**
     * put方法请求数据
     */
    public <T> Observable<T> put2(String url, Map<String, String> params, Class<T> clazz
            , Func1<ResponseBody, T> mapFunc
            , Transformer<T, T> transFormer) {
        // A non-null mapFunc decides the parsing and makes clazz unused.
        return notHetApiService.put2(url, params)
                .map(mapFunc == null ? new FreeResultFunc<T>(clazz) : mapFunc)
                .compose(transFormer == null ? getFreeTransformer() : transFormer);
    }

    /**
     * put方法请求数据
     */
    public <T> Observable<T> put2(String url, Map<String, String> params, Type type
            , Func1<ResponseBody, T> mapFunc
            , Transformer<T, T> transFormer) {
        // Type overload of put2 with the same fallbacks.
        return notHetApiService.put2(url, params)
                .map(mapFunc == null ? new FreeResultFunc<T>(type) : mapFunc)
                .compose(transFormer == null ? getFreeTransformer() : transFormer);
    }


    //***************************************************************************************************

    /**
     * patch方法请求数据
     */
    public <T> Observable<T> patch(String url, Map<String, String> params, Class<T> clazz) {
        // The params are carried in the query string, because the service patch method has no body
        // parameter.
        return baseApiService.patch(url, params)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * patch方法请求数据
     */
    public <T> Observable<T> patch(String url, Map<String, String> params, Type type) {
        // Type overload of patch for generic results.
        return baseApiService.patch(url, params)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * patch方法请求数据
     */
    public <T> Observable<T> patch(String url, Map<String, String> params, Class<T> clazz
            , Transformer<ApiResult<T>, T> transFormer) {
        // A null transFormer falls back to RxSchedulers._io_main().
        return baseApiService.patch(url, params)
                .map(new ApiResultFunc<T>(clazz))
                .compose(transFormer == null ? RxSchedulers._io_main() : transFormer);
    }

    /**
     * patch方法请求数据
     */
    public <T> Observable<T> patch(String url, Map<String, String> params, Type type
            , Transformer<ApiResult<T>, T> transFormer) {
        return baseApiService.patch(url, params)
                .map(new ApiResultFunc<T>(type))
                .compose(transFormer == null ? RxSchedulers._io_main() : transFormer);
    }

    //patch2
    /**
     * patch方法请求数据
     */
    public <T> Observable<T> patch2(String url, Map<String, String> params, Class<T> clazz) {
        // PATCH with query params on a full @Url through notHetApiService, mapped by
        // FreeResultFunc.
        return notHetApiService.patch2(url, params)
                .map(new FreeResultFunc<T>(clazz))
                .compose(getFreeTransformer());

    }

    /**
     * patch方法请求数据
     */
    public <T> Observable<T> patch2(String url, Map<String, String> params, Type type) {
        return notHetApiService.patch2(url, params)
                .map(new FreeResultFunc<T>(type))
                .compose(getFreeTransformer());
    }

    /**
     * patch方法请求数据
     */
    public <T> Observable<T> patch2(String url, Map<String, String> params, Class<T> clazz
            , Func1<ResponseBody, T> mapFunc
            , Transformer<T, T> transFormer) {
        // mapFunc and transFormer each replace their default only when non-null.
        return notHetApiService.patch2(url, params)
                .map(mapFunc == null ? new FreeResultFunc<T>(clazz) : mapFunc)
                .compose(transFormer == null ? getFreeTransformer() : transFormer);
    }

    /**
     * patch方法请求数据
     */
    public <T> Observable<T> patch2(String url, Map<String, String> params, Type type
            , Func1<ResponseBody, T> mapFunc
            , Transformer<T, T> transFormer) {
        // Type overload of patch2 with the same fallbacks.
        return notHetApiService.patch2(url, params)
                .map(mapFunc == null ? new FreeResultFunc<T>(type) : mapFunc)
                .compose(transFormer == null ? getFreeTransformer() : transFormer);
    }

    //*****************************************************************************************************

    /**
     * 文件上传
     */

    public <T> Observable<T> uploadFiles(String url, List<MultipartBody.Part> parts, Class<T> clazz) {
        // Each MultipartBody.Part becomes one part of a multipart POST, and url fills the {path}
        // template of the service uploadFiles method.
        return baseApiService.uploadFiles(url, parts)
                .map(new ApiResultFunc<T>(clazz))
                .compose(RxSchedulers._io_main());
    }

    /**
     * 文件上传
     */

    public <T> Observable<T> uploadFiles(String url, List<MultipartBody.Part> parts, Type type) {
        // Type overload of uploadFiles for generic results.
        return baseApiService.uploadFiles(url, parts)
                .map(new ApiResultFunc<T>(type))
                .compose(RxSchedulers._io_main());
    }

    /**
     * 文件上传
     */

    public <T> Observable<T> uploadFiles(String url, List<MultipartBody.Part> parts, Class<T> clazz
            , Transformer<ApiResult<T>, T> transFormer) {
        // A null transFormer falls back to RxSchedulers._io_main().
        return baseApiService.uploadFiles(url, parts)
                .map(new ApiResultFunc<T>(clazz))
                .compose(transFormer == null ? RxSchedulers._io_main() : transFormer);
    }

    /**
     * 文件上传
     */

    public <T> Observable<T> uploadFiles(String url, List<MultipartBody.Part> parts, Type type
            , Transformer<ApiResult<T>, T> transFormer) {
        return baseApiService.uploadFiles(url, parts)
                .map(new ApiResultFunc<T>(type))
                .compose(transFormer == null ? RxSchedulers._io_main() : transFormer);
    }

    //uploadFiles2

    /**
     * 文件上传
     */
    public <T> Observable<T> uploadFiles2(String url, List<MultipartBody.Part> parts, Class<T> clazz) {
        // Multipart POST to a full @Url through notHetApiService; the reply goes through
        // FreeResultFunc and the free transformer.
        return notHetApiService.uploadFiles2(url, parts)
                .map(new FreeResultFunc<T>(clazz))
                .compose(getFreeTransformer());
    }

    /**
     * 文件上传
     */
    public <T> Observable<T> uploadFiles2(String url, List<MultipartBody.Part> parts, Type type) {
        return notHetApiService.uploadFiles2(url, parts)
                .map(new FreeResultFunc<T>(type))
                .compose(getFreeTransformer());
    }

    /**
     * 文件上传
     */
    public <T> Observable<T> uploadFiles2(String url, List<MultipartBody.Part> parts, Class<T> clazz
            , Func1<ResponseBody, T> mapFunc
            , Transformer<T, T> transFormer) {
        // A non-null mapFunc parses the upload reply instead of FreeResultFunc.
        return notHetApiService.uploadFiles2(url, parts)
                .map(mapFunc == null ? new FreeResultFunc<T>(clazz) : mapFunc)
                .compose(transFormer == null ? getFreeTransformer() : transFormer);
    }

    /**
     * 文件上传
     */
    public <T> Observable<T> uploadFiles2(String url, List<MultipartBody.Part> parts, Type type
            , Func1<ResponseBody, T> mapFunc
            , Transformer<T, T> transFormer) {
        // Type overload of uploadFiles2 with the same fallbacks.
        return notHetApiService.uploadFiles2(url, parts)
                .map(mapFunc == null ? new FreeResultFunc<T>(type) : mapFunc)
                .compose(transFormer == null ? getFreeTransformer() : transFormer);
    }

    //*****************************************************************************************************

    /**
     * 文件下载
     */
    public Subscription downloadFile(Context context, String url, final String savePath, final String saveName,
                                     String okHttpTag, final DownLoadProgressCallBack progressCallBack) {
        // The call subscribes at once and returns the Subscription, so the caller cancels the
        // download by unsubscribing. Subscribing, unsubscribing and observing all happen on the io
        // scheduler, so DownLoadSubscriber receives the body off the main thread. Errors are first
        // replaced through HttpResponseFunc.
        return baseApiService.downloadFile(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onErrorResumeNext(new HttpResponseFunc())
                .subscribe(new DownLoadSubscriber(context, savePath, saveName, okHttpTag, progressCallBack));
    }
}
