/*
 * Retrofit interface whose methods all take the cloud path as a template argument. encoded = true
 * puts the caller's path in as is, keeping its slashes, and the params map becomes the query
 * string or the form body.
 */
package com.calsalio.h5.sdk.http.service;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.H5UserBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * The cloud paths H5HttpClient calls for pages and the plug services.
 */
public interface H5HttpService {
    @GET("{path}")
    Observable<ApiResult<Object>> get(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * FormUrlEncoded is required for FieldMap; Retrofit rejects a FieldMap method without it.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<Object>> post(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * The same GET shape as get, typed so the response's data is mapped to DeviceBean.
     */
    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getDeviceInfo(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * Maps the response's data to H5UserBean.
     */
    @GET("{path}")
    Observable<ApiResult<H5UserBean>> getUser(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);
}
