/*
 * Declares the friend and sharing requests for Retrofit. Each returns an RxJava Observable that
 * makes the call when subscribed and yields the parsed ApiResult.
 */
package com.calsalio.hetfriendlibrary.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.hetfriendlibrary.bean.UserBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * Retrofit service of the friend and device-sharing screens. Each call takes its relative URL as
 * the path; reads send the map as query parameters, changes as form fields.
 */
public interface FriendApi {

    /**
     * encoded = true inserts url as written, so its slashes stay path separators instead of
     * becoming %2F.
     */
    @GET("{path}")
    Observable<ApiResult<List<FriendBean>>> getFriendList(@Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> map);

    /**
     * The change requests return a bare ApiResult, so only its status and message matter, not
     * typed data.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> addFriend(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> deleteFriend(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult<UserBean>> getUserByAccount(@Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> inviteFriend(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> map);

    /**
     * The sharing screens receive the user's devices as a list of AuthDeviceBean.
     */
    @GET("{path}")
    Observable<ApiResult<List<AuthDeviceBean>>> requestDeviceList(@Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> requestResult(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> map);
}
