/*
 * Retrofit declarations for the registration, password, bind and user-info endpoints, each with
 * its full path filling {path}. GET methods send the map as query parameters, while the
 * @FormUrlEncoded POST methods send it as form fields in the body.
 */
package com.calsalio.hetloginbizsdk.register;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface RegisterService {

    @GET("{path}")
    Observable<ApiResult<String>> fetchRegisterCode(@Path("path") String path, @QueryMap Map<String, String> p);


    /**
     * RegisterModelImpl uses this for both the register code check and the final password reset,
     * so its ApiResult<String> must suit both responses.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postRegisterCheck(@Path("path") String path, @FieldMap Map<String, String> p);


    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> postCreateAccount(@Path("path") String path, @FieldMap Map<String, String> p);


    @GET("{path}")
    Observable<ApiResult<String>> fetchPasswordCode(@Path("path") String path, @QueryMap Map<String, String> p);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postPasswordCheck(@Path("path") String path, @FieldMap Map<String, String> p);

    @GET("{path}")
    Observable<ApiResult<String>> fetchBindCode(@Path("path") String path, @QueryMap Map<String, String> p);


    @GET("{path}")
    Observable<ApiResult<HetUserInfoBean>> fetchUserInfo(@Path("path") String path, @QueryMap Map<String, String> p);

}
