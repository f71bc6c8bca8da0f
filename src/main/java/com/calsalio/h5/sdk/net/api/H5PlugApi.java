/*
 * Builds the signed GET for a product's H5 plug. The product, device and held version go in as
 * query parameters, alongside access token, timestamp and signature. The whole ApiResult comes
 * back so callers can tell "nothing newer" from a real plug.
 */
package com.calsalio.h5.sdk.net.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The cloud's H5 plug of a product, asked with the version the app holds ("0": none). The
 * envelope comes whole: callers read its code (100022700 / 100022707: nothing newer).
 */
public class H5PlugApi {
    public static final String PATH = "/v1/app/h5/plug/get";

    public interface Service {
        @GET("{path}")
        Observable<ApiResult<H5DevicePlugBean>> get(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);
    }

    /**
     * The held version goes out under the key appVersion; productId and deviceId go as given.
     */
    public Observable<ApiResult<H5DevicePlugBean>> getPlugInfo(String productId, String deviceId, String localVersion) {
        return RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(Service.class)
                .get(PATH, new HetParamsMerge().add("productId", productId).add("deviceId", deviceId)
                        .add("appVersion", localVersion).setPath(PATH).isHttps(true).accessToken(true)
                        .timeStamp(true).sign(true).getParams())
                .compose(RxSchedulers.<ApiResult<H5DevicePlugBean>>io_main());
    }
}
