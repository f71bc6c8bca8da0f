/*
 * Builds the signed GET for the app's common H5 package. Each call makes a Retrofit tagged with
 * this class's name, merges the app sign with access token, timestamp and signature parameters,
 * and returns the whole ApiResult so the caller reads both its code and its data.
 */
package com.calsalio.h5.sdk.net.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5DeviceSdkBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The cloud's common H5 package of the app (by its app sign); the envelope comes whole.
 */
public class H5CommonApi {
    /**
     * One constant feeds both the URL template and setPath, keeping the two equal.
     */
    public static final String PATH = "/v1/app/h5/common/get";

    public interface Service {
        @GET("{path}")
        Observable<ApiResult<H5DeviceSdkBean>> get(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);
    }

    public Observable<ApiResult<H5DeviceSdkBean>> getCommonInfo(String appSign) {
        // Nothing is sent until the returned Observable is subscribed.
        return RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(Service.class)
                .get(PATH, new HetParamsMerge().add("appSign", appSign).setPath(PATH).isHttps(true)
                        .accessToken(true).timeStamp(true).sign(true).getParams())
                .compose(RxSchedulers.<ApiResult<H5DeviceSdkBean>>io_main());
    }
}
