/*
 * Declares three Retrofit form posts for relating, unrelating and checking a third-party link,
 * each taking the relative URL for {path} and a field map and returning an Observable of ApiResult
 * with a string payload.
 */
package com.calsalio.hetloginbizsdk.contract;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface BindApi {
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> relateThird(@Path("path") String path, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unrelateThird(@Path("path") String path, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> checkRelate(@Path("path") String path, @FieldMap Map<String, String> map);
}
