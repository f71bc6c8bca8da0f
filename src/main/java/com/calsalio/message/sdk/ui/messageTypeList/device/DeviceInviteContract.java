/*
 * Declares the three roles of the device share invite screen: a view that is told each outcome by
 * a numeric step code, a model that returns Observables for the agree and mark-as-read requests,
 * and an abstract presenter on BasePresenter that drives that model and reports back through the
 * view.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public interface DeviceInviteContract {

    interface DeviceInviteView extends BaseView {

        /**
         * DeviceInvitePresenterImpl passes 1011 after a successful agree and 1009 after the
         * message is marked read.
         */
        void onAgreeSuccess(int step);

        /**
         * The presenter sends 1012 when the agree fails and 1010 when marking read fails.
         */
        void onAgreeFailure(int currentStep);

    }

    interface DeviceInviteModel extends BaseModel {

        /**
         * 将收到的分享设备邀请确认添加.
         *
         * @param deviceId 设备ID
         */
        Observable<ApiResult> agreeDevice(String deviceId);

        /**
         * 修改未读邀请成为已读.
         *
         * @param messageId 消息ID
         */
        Observable<ApiResult> updateMessage(String messageId);

    }

    abstract class DeviceInvitePresenter extends BasePresenter<DeviceInviteModel, DeviceInviteView> {

        /**
         * 将收到的分享设备邀请确认添加.
         *
         * @param deviceId 设备ID
         */
        public abstract void agreeDevice(String deviceId);

        /**
         * 修改未读邀请成为已读.
         *
         * @param messageId 消息ID
         */
        public abstract void updateMessage(String messageId);

        /**
         * Left empty, so this presenter sends requests only through agreeDevice and updateMessage.
         */
        @Override
        public void onStart() {
        }
    }
}
