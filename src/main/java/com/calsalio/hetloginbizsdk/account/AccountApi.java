/*
 * Declares the Retrofit endpoints for account, profile, password, verification-code and
 * push-binding calls, each returning an rx Observable of an ApiResult. Every method takes the
 * relative URL as its first argument to fill the {path} placeholder, so the caller chooses the
 * endpoint; AccountRepository passes literal paths such as "/v1/user/third/query". Form posts send
 * their map as url-encoded fields, GET calls send it as query parameters, and uploadMultipart
 * sends a prebuilt part list. The ApiResult type argument is the payload type each call expects
 * back.
 */
package com.calsalio.hetloginbizsdk.account;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.thirdlogin.model.QueryResult;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface AccountApi {

    /**
     * Takes a ready list of parts instead of a field map; AccountRepository.uploadAvatar builds it
     * with HetParamsMerge.buildParts after adding the file.
     */
    @Multipart
    @POST("{path}")
    Observable<ApiResult<String>> uploadMultipart(@Path("path") String path, @Part List<MultipartBody.Part> map);

    /**
     * 获取绑定的第三方
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<AccountsBindedBean>>> postListBindings(@Path("path") String path, @FieldMap Map<String, String> parames);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<QueryResult>> postQuery(@Path("path") String path, @FieldMap Map<String, String> parames);

    /**
     * Unlike relate and unbind, the bind call expects an AuthModel payload rather than a plain
     * string.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> postBind(@Path("path") String path, @FieldMap Map<String, String> parames);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postRelate(@Path("path") String path, @FieldMap Map<String, String> parames);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postRelateAccount(@Path("path") String path, @FieldMap Map<String, String> parames);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postUnbind(@Path("path") String path, @FieldMap Map<String, String> parames);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postCheckPassword(@Path("path") String path, @FieldMap Map<String, String> parames);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postSetAccount(@Path("path") String path, @FieldMap Map<String, String> parames);

    /**
     * 获取用户信息
     */
    @GET("{path}")
    Observable<ApiResult<HetUserInfoBean>> getUserInfo(@Path("path") String path, @QueryMap Map<String, String> parames);

    /**
     * 修改用户信息
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postUpdateUser(@Path("path") String path, @FieldMap Map<String, String> parames);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postUpdatePassword(@Path("path") String path, @FieldMap Map<String, String> parames);

    /**
     * Sent as GET, so every map entry, including the account, travels in the query string rather
     * than a form body.
     */
    @GET("{path}")
    Observable<ApiResult<String>> getVeriCode(@Path("path") String path, @QueryMap Map<String, String> parames);

    /**
     * The push calls keep the same form-post shape as the account calls; their fields come from
     * AccountRepository.bindPush and unbindPush.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postPushBind(@Path("path") String path, @FieldMap Map<String, String> parames);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postPushUnbind(@Path("path") String path, @FieldMap Map<String, String> parames);

}
