/*
 * Declares the Retrofit endpoints of the message service, and each one returns an RxJava
 * Observable that emits an ApiResult. Every method takes the endpoint path at call time through
 * the encoded path parameter, so slashes in it are kept as they are, and it also takes a string
 * map. GET calls send the map as query parameters, while the two POST calls send it as a
 * form-encoded body.
 */
package com.calsalio.message.sdk.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessageTypeBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface MessageApi {

    /**
     * 系统,设备,帖子消息分类(图标和名字)
     */
    @GET("{path}")
    Observable<ApiResult<List<MessageTypeBean>>> getMessageTypes(
            @Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> map);

    /**
     * 分页查询消息列表
     */
    @GET("{path}")
    Observable<ApiResult<MessageListByPageBean>> getMessageList(
            @Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> map);

    /**
     * Uses a raw ApiResult, so any data in the response has no type here; the same holds for the
     * other untyped methods below.
     */
    @GET("{path}")
    Observable<ApiResult> getRecordList(
            @Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult> deleteRecord(
            @Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> map);

    /**
     * 设备详情
     */
    @GET("{path}")
    Observable<ApiResult<DeviceDetailBean>> getDeviceDetail(
            @Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> map);

    /**
     * FormUrlEncoded is required for FieldMap, and Retrofit rejects the method without it.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> agreeDeviceInvite(
            @Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult> queryStatus(
            @Path(value = "path", encoded = true) String url,
            @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> submitFeedback(
            @Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> map);

    /**
     * 获取一个消息
     */
    @GET("{path}")
    Observable<ApiResult<MessageBean>> getMessageDetail(
            @Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> map);


}
