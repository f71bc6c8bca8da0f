/*
 * Contract for the message list screens. The model offers Observables for paging the list,
 * deleting a message, marking it as read, updating it, loading device details and accepting a
 * friend request. The view receives results through showMessages, as an event tag plus an optional
 * page bean and row position, or through showStatus, as a tag and text. Presenter implementations
 * turn each model call into one of those two view calls.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;

import rx.Observable;

public interface MessageListContract{

    interface MessageListModel extends BaseModel {
        //获取消息列表
        Observable<ApiResult<MessageListByPageBean>> fetchMessageList(String messageId, String messageType, String pageRows);
        //删除消息
        Observable<ApiResult> deleteMessage(String msg, String messageId);
        //把消息标记为已读
        Observable<ApiResult> markAsRead(String messageId);
        //获取设备详情
        Observable<ApiResult<DeviceDetailBean>> fetchDeviceDetail(String deviceId);
        //同意好友请求
        Observable<ApiResult> agreeFriend(String messageId);
        //更新消息
        Observable<ApiResult> updateMessage(String messageId);

    }

    interface MessageListView extends BaseView {

        //显示消息
        void showMessages(int eventTag,MessageListByPageBean bean,int position);
        //加载状态提示（刷新、加载更多、删除等）
        void showStatus(int eventTag, String msg);

    }

    abstract class MessageListPresenter extends BasePresenter<MessageListModel, MessageListView> {

        @Override
        public void onStart() {
        }

        public abstract void refreshList(String messageId, String messageType, String pageRows);
        public abstract void loadList(String messageId, String messageType, String pageRows);
        public abstract void deleteMessage(String messageId, int position);
        public abstract void markAsRead(String messageId);
        public abstract void getDeviceDetail(String deviceId);
        public abstract void agreeFriend(String messageId, int position);
        public abstract void updateMessage(String messageId, int position);
    }
}
