/*
 * Presenter for the message center. loadMessageTypes subscribes to the model's category request,
 * sends results through MessageMainSuccessAction and errors through MessageMainErrorAction, and
 * keeps the subscription in mRxManage.
 */
package com.calsalio.message.sdk.ui.messageMain;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.MessageTypeBean;

import java.util.List;

/**
 * 消息主页presenter
 */

public class MessageMainPresenterImpl extends MessageMainContract.MessageMainPresenter {

    @Override
    public void loadMessageTypes(){
        mRxManage.add(mModel.fetchMessageTypes()
                .subscribe(MessageMainSuccessAction.create(this),
                        MessageMainErrorAction.create(this)));
    }

    void onMessageTypesLoaded(ApiResult apiResult) {
        // Any nonzero code counts as a failure and the server's message goes to showError. Code 0
        // passes the data list on to the view.
        if (apiResult.getCode() != 0) {
            mView.showError(apiResult.getMsg());
        } else {
            List<MessageTypeBean> messageTypeList = (List<MessageTypeBean>) apiResult.getData();
            mView.showMessageTypes(messageTypeList);
        }
    }

    void onMessageTypesError(Throwable throwable) {
        mView.showError(throwable.getMessage());
    }

}
