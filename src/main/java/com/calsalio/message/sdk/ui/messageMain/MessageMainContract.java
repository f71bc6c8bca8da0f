/*
 * Contract tying the message center's model, view and presenter together. The model returns
 * Observables of ApiResult for the category list and for a single message. The view receives
 * either the list or an error text, and the presenter must provide loadMessageTypes.
 */
package com.calsalio.message.sdk.ui.messageMain;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageTypeBean;

import java.util.List;

import rx.Observable;

/**
 * 描述:消息主页契约类
 */

public interface MessageMainContract {

    interface MessageMainModel extends BaseModel {

        //获取消息类型列表
        Observable<ApiResult<List<MessageTypeBean>>> fetchMessageTypes();
        //获取消息详情
        Observable<ApiResult<MessageBean>> fetchMessage(String messageId);

    }

    interface MessageMainView extends BaseView {

        void showMessageTypes(List<MessageTypeBean> messageTypes);

        void showError(String msg);

    }

    abstract class MessageMainPresenter extends BasePresenter<MessageMainModel, MessageMainView> {

        public abstract void loadMessageTypes();

        /**
         * Does nothing on start, so loading depends on the view calling loadMessageTypes.
         */
        @Override
        public void onStart() {

        }

    }
}
