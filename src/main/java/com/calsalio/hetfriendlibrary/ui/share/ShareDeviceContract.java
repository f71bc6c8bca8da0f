/*
 * Declares the model, view and presenter roles for the device-sharing screens. The presenter calls
 * the model's Observable requests and reports each outcome to the view through onResult or
 * onError.
 */
package com.calsalio.hetfriendlibrary.ui.share;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;

import java.util.List;

import rx.Observable;

public interface ShareDeviceContract {
    interface ShareModel extends BaseModel {
        //已授权设备
        Observable<ApiResult<List<AuthDeviceBean>>> fetchAuthDevices(String friendId);

        //未授权设备
        Observable<ApiResult<List<AuthDeviceBean>>> fetchNotAuthDevices(String friendId);

        //删除已授权设备
        Observable<ApiResult> deleteAuthDevice(String deviceId, String userId);

        //邀请设备
        Observable<ApiResult> inviteDevices(String[] deviceId, String friendId);
    }

    interface ShareView extends BaseView {
        /**
         * requestId names the operation; in ShareDevicePresenter, position is the list index for a
         * delete and -1 otherwise.
         */
        void onResult(int requestId, Object object, int position);

        /**
         * desc is either the server's message or the exception's message.
         */
        void onError(int requestId, String desc);
    }

    abstract class SharePresenter extends BasePresenter<ShareModel, ShareView> {
        abstract public void loadAuthDevices(String friendId);

        abstract public void loadNotAuthDevices(String friendId);

        /**
         * position is not sent to the model; the presenter only hands it back to the view in
         * onResult.
         */
        abstract public void deleteAuthDevice(String deviceId, String userId, int position);

        abstract public void inviteDevices(String[] deviceId, String friendId);

    }
}
