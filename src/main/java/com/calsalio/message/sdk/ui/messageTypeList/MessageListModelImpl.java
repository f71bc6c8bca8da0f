/*
 * Builds the HTTPS requests behind the message list screens. Each method sets an endpoint path and
 * adds its own parameters. HetParamsMerge then adds a timestamp and, for most calls, the access
 * token. The method calls a MessageApi method with the path and query map and applies
 * RxSchedulers.io_main. Only agreeFriend asks for a signature, and only markAsRead is sent without
 * the access token.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import android.text.TextUtils;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.api.MessageApi;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;

import java.util.Map;

import rx.Observable;

/**
 * 消息列表model
 */
public class MessageListModelImpl extends BaseRetrofit<MessageApi> implements MessageListContract.MessageListModel {

    @Override
    public Observable<ApiResult<MessageListByPageBean>> fetchMessageList(String messageId, String messageType, String pageRows) {
        String path = "/v1/app/cms/message/getListByPage";
        HetParamsMerge mergeQuery = new HetParamsMerge();
        // An empty or null messageId is left out of the query, while messageType and pageRows are
        // always added.
        if (!TextUtils.isEmpty(messageId)){
            mergeQuery.add("messageId",messageId);
        }
        mergeQuery.add("messageType",messageType)
            .add("pageRows",pageRows);
        Map query = mergeQuery.setPath(path)
                .isHttps(true)//是否是https请求
                .sign(false)//是否签名
                .accessToken(true)//是否需要token
                .timeStamp(true)//是否需要时间戳
                .getParams();
        return api.getMessageList(path, query).compose(RxSchedulers.<ApiResult<MessageListByPageBean>>io_main());
    }

    @Override
    public Observable<ApiResult> deleteMessage(String msg, String messageId) {
        String path = "/v1/app/cms/message/delete";
        // Unlike the other calls, the progress text comes from the caller; the presenter passes a
        // deleting string resource.
        setProgressMessage(activity, msg, path);
        Map query = new HetParamsMerge().add("messageId",messageId).setPath(path)
                .isHttps(true)//是否是https请求
                .sign(false)//是否签名
                .accessToken(true)//是否需要token
                .timeStamp(true)//是否需要时间戳
                .getParams();
        return api.getRecordList(path, query).compose(RxSchedulers.<ApiResult>io_main());
    }

    @Override
    public Observable<ApiResult> markAsRead(String messageId) {
        String path = "/v1/app/cms/message/msgReaded";
        setProgressMessage(activity, "", path);
        Map query = new HetParamsMerge().add("messageId",messageId).setPath(path)
                .isHttps(true)//是否是https请求
                .sign(false)//是否签名
                .accessToken(false)//是否需要token
                .timeStamp(true)//是否需要时间戳
                .getParams();
        return api.deleteRecord(path, query).compose(RxSchedulers.<ApiResult>io_main());
    }

    @Override
    public Observable<ApiResult<DeviceDetailBean>> fetchDeviceDetail(String deviceId) {
        String path = "/v1/device/product/getBydeviceId";
        setProgressMessage(activity, "", path);
        Map query = new HetParamsMerge().add("deviceId",deviceId).setPath(path)
                .isHttps(true)//是否是https请求
                .sign(false)//是否签名
                .accessToken(true)//是否需要token
                .timeStamp(true)//是否需要时间戳
                .getParams();
        return api.getDeviceDetail(path,query).compose(RxSchedulers.<ApiResult<DeviceDetailBean>>io_main());
    }

    @Override
    public Observable<ApiResult> agreeFriend(String messageId) {
        String path = "/v1/friend/agree";
        setProgressMessage(activity, "", path);
        // The value passed as messageId goes out under the key friendId, so it must be the id the
        // friend endpoint expects.
        Map query = new HetParamsMerge().add("friendId",messageId).setPath(path)
                .isHttps(true)//是否是https请求
                .sign(true)//是否签名
                .accessToken(true)//是否需要token
                .timeStamp(true)//是否需要时间戳
                .getParams();
        return api.submitFeedback(path,query).compose(RxSchedulers.<ApiResult>io_main());

    }

    @Override
    public Observable<ApiResult> updateMessage(String messageId) {
        // Like fetchMessageList, this registers no progress message for its path.
        String path = "/v1/app/cms/message/update";
        Map query = new HetParamsMerge().add("messageId",messageId).setPath(path)
                .isHttps(true)//是否是https请求
                .sign(false)//是否签名
                .accessToken(true)//是否需要token
                .timeStamp(true)//是否需要时间戳
                .getParams();
        return api.queryStatus(path,query).compose(RxSchedulers.<ApiResult>io_main());
    }
}
