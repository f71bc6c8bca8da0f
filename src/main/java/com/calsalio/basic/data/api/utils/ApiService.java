/*
 * Retrofit turns these into calls on the shared base URL. encoded=true keeps the slashes of paths
 * such as Api.PATH_GET_STRATEGY unescaped. download takes a full URL through @Url, and because it
 * is @Streaming it leaves the body unread for Api.download to copy.
 */
package com.calsalio.basic.data.api.utils;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.StrategyBean;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The basic package's own server calls.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<StrategyBean>> postStrategy(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<StrategyBean>> getStrategy(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
