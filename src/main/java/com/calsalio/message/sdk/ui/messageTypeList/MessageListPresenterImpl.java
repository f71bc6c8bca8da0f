/*
 * Presenter for the message list screens that turns each model request into a view update keyed by
 * a numeric event tag. Each public method subscribes to one model Observable, keeps the
 * subscription in mRxManage, and hands results and errors to small callback objects. Success tags
 * are odd numbers: 1001 refresh, 1003 load, 1005 delete, 1007 accept friend and 1009 update. The
 * matching failure tag is always one higher. Device details do not go to the view; they are posted
 * as an event through mRxManage.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;

/**
 * 消息列表presenter
 */

public class MessageListPresenterImpl extends MessageListContract.MessageListPresenter {

    @Override
    public void refreshList(String messageId, String messageType, String pageRows) {
        // Results come back through RefreshSuccessAction to onRefreshListResult.
        mRxManage.add(mModel.fetchMessageList(messageId, messageType, pageRows)
                .subscribe(RefreshSuccessAction.create(this),
                        ThrowableAction.of(this)));
    }

    void onRefreshListResult(ApiResult apiResult) {
        // A nonzero server code reports status 1002 with the server message. Code 0 shows the page
        // under tag 1001 with position 0.
        if (apiResult.getCode() != 0) {
            Logc.debug("refreshList e =" + apiResult.getMsg());
            mView.showStatus(1002,apiResult.getMsg());
        } else {
            MessageListByPageBean messageListBean = (MessageListByPageBean) apiResult.getData();
            mView.showMessages(1001,messageListBean,0);
        }
    }

    final void onRefreshListError(Throwable throwable) {
        Logc.debug("refreshList e =" + throwable.getMessage());
        mView.showStatus(1002,throwable.getMessage());
    }

    @Override
    public void loadList(String messageId, String messageType, String pageRows) {
        mRxManage.add(mModel.fetchMessageList(messageId, messageType, pageRows)
                .subscribe(ListResultAction.of(this),
                        LoadErrorAction.of(this)));
    }

    void onLoadListResult(ApiResult apiResult) {
        // Same rule as refresh, but with tag 1004 on failure and 1003 on success.
        if (apiResult.getCode() != 0) {
            mView.showStatus(1004,apiResult.getMsg());
        } else {
            MessageListByPageBean messageListBean = (MessageListByPageBean) apiResult.getData();
            mView.showMessages(1003,messageListBean,0);
        }
    }

    final void onLoadListError(Throwable throwable) {
        Logc.debug("loadList e =" + throwable.getMessage());
        mView.showStatus(1004,throwable.getMessage());
    }

    @Override
    public void deleteMessage(String messageId, int position) {
        // The progress text is read from the activity's resources, so the presenter must already
        // be attached to an activity before a delete.
        mRxManage.add(mModel.deleteMessage(activity.getResources().getString(R.string.commin_msg_deleting), messageId)
                .subscribe(PagedListResultAction.of(this,position),
                        ErrorAction.of(this)));
    }

    void onDeleteMessageResult(int position, ApiResult apiResult) {
        if (apiResult.getCode() != 0) {
            mView.showStatus(1006,apiResult.getMsg());
        } else {
            // No page is passed after a delete; the position tells the view which row the delete
            // applied to.
            mView.showMessages(1005,null,position);
        }
    }

    final void onDeleteMessageError(Throwable throwable) {
        Logc.debug("deleteMessage e =" + throwable.getMessage());
        mView.showStatus(1006,throwable.getMessage());
    }

    @Override
    public void markAsRead(String messageId) {
        mRxManage.add(mModel.markAsRead(messageId)
                .subscribe(EmptyResultAction.instance(),
                        EmptyErrorAction.instance()));
    }

    static void onMarkAsReadResult(ApiResult result) {
        if (result.getCode() != 0) {
        }
    }

    static void onMarkAsReadError(Throwable t) {
    }

    @Override
    public void getDeviceDetail(String deviceId) {
        // Errors for this request reach onDeviceDetailError through RefreshErrorAction.
        mRxManage.add(mModel.fetchDeviceDetail(deviceId)
                .subscribe(ResultAction.of(this),
                        RefreshErrorAction.create(this)));
    }

    void onDeviceDetailResult(ApiResult apiResult) {
        if (apiResult.getCode() != 0) {
            // The failure text and the DeviceDetailBean are posted under the same event key, so a
            // subscriber has to check whether the payload is a String or a bean.
            mRxManage.post("het_event_msg_get_device_detail", apiResult.getMsg());
        } else {
            DeviceDetailBean deviceDetail = (DeviceDetailBean) apiResult.getData();
            mRxManage.post("het_event_msg_get_device_detail",deviceDetail);
        }
    }

    void onDeviceDetailError(Throwable throwable) {
        Logc.debug("getBydeviceId e =" + throwable.getMessage());
        mRxManage.post("het_event_msg_get_device_detail", throwable.getMessage());
    }

    @Override
    public void agreeFriend(String messageId, int position) {
        // The position travels inside AgreeFriendAction, so the success handler can pass it on to
        // the view.
        mRxManage.add(mModel.agreeFriend(messageId)
                .subscribe(AgreeFriendAction.create(this, position),
                        ListErrorAction.of(this)));
    }

    void onAgreeFriendResult(int position, ApiResult apiResult) {
        if (apiResult.getCode() != 0) {
            mView.showStatus(1008,apiResult.getMsg());
        } else {
            // Tag 1007 with the original position. Both the server-code failure and the request
            // failure use 1008.
            mView.showMessages(1007,null,position);
        }
    }

    void onAgreeFriendError(Throwable throwable) {
        Logc.debug("agreeFriend e =" + throwable.getMessage());
        mView.showStatus(1008,throwable.getMessage());
    }

    @Override
    public void updateMessage(String messageId, int position) {
        mRxManage.add(mModel.updateMessage(messageId)
                .subscribe(PagedResultAction.of(this, position),
                        DeleteErrorAction.of(this)));
    }

    void onUpdateMessageResult(int position, ApiResult apiResult) {
        if (apiResult.getCode() != 0) {
            mView.showStatus(1010,apiResult.getMsg());
        } else {
            // Tag 1009 marks a successful update at that position. Failures from either the server
            // code or the request itself use 1010.
            mView.showMessages(1009,null,position);
        }
    }

    void onUpdateMessageError(Throwable throwable) {
        Logc.debug("updateMsg e =" + throwable.getMessage());
        mView.showStatus(1010,throwable.getMessage());
    }


}
