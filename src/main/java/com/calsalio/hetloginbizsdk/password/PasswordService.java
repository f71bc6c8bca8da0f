/*
 * Retrofit declarations for the password endpoints, each with its full path filling {path}. The
 * two GET methods put the map into the query string, while postPassword sends it as form-encoded
 * body fields.
 */
package com.calsalio.hetloginbizsdk.password;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface PasswordService {
    @GET("{path}")
    Observable<ApiResult<String>> fetchVerifyCode(@Path("path") String path, @QueryMap Map<String, String> p);

    @GET("{path}")
    Observable<ApiResult<String>> checkVerifyCode(@Path("path") String path, @QueryMap Map<String, String> p);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postPassword(@Path("path") String path, @FieldMap Map<String, String> p);
}
