/*
 * Builds the message center's two HTTPS requests. Each sets the endpoint path, has HetParamsMerge
 * add the access token and a timestamp without signing, calls the Retrofit MessageApi, and applies
 * RxSchedulers.io_main to the returned Observable.
 */
package com.calsalio.message.sdk.ui.messageMain;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.api.MessageApi;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageTypeBean;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * 消息主页model
 */

public class MessageMainModelImpl extends BaseRetrofit<MessageApi> implements MessageMainContract.MessageMainModel {

    @Override
    public Observable<ApiResult<List<MessageTypeBean>>> fetchMessageTypes() {
        String path = "/v1/app/cms/message/getMsgTypeList";
        // Registers a progress message with empty text for this path; fetchMessage registers none.
        setProgressMessage(activity, "", path);

        Map query = new HetParamsMerge().setPath(path)
                .isHttps(true)//是否是https请求
                .sign(false)//是否签名
                .accessToken(true)//是否需要token
                .timeStamp(true)//是否需要时间戳
                .getParams();
        return api.getMessageTypes(path, query).compose(RxSchedulers.<ApiResult<List<MessageTypeBean>>>io_main());
    }

    @Override
    public Observable<ApiResult<MessageBean>> fetchMessage(String messageId) {
        String path = "/v1/app/cms/message/get";

        // messageId is the only parameter specific to this request; HetParamsMerge adds the rest.
        Map query = new HetParamsMerge().add("messageId",messageId).setPath(path)
                .isHttps(true)//是否是https请求
                .sign(false)//是否签名
                .accessToken(true)//是否需要token
                .timeStamp(true)//是否需要时间戳
                .getParams();
        return api.getMessageDetail(path,query).compose(RxSchedulers.<ApiResult<MessageBean>>io_main());
    }

}
