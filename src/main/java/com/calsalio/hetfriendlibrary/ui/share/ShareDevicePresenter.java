/*
 * Subscribes to each ShareDeviceModel request and turns the ApiResult into view callbacks tagged
 * with a fixed request code: 1014 for authorized devices, 1016 for delete, 1018 for not-authorized
 * devices and 1020 for invite. Every subscription is added to mRxManage. A result with a nonzero
 * code goes to onError with the server message, and a thrown error goes to onError with the
 * exception message. Only code 0 reaches onResult.
 */
package com.calsalio.hetfriendlibrary.ui.share;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;

import java.util.List;

public class ShareDevicePresenter  extends ShareDeviceContract.SharePresenter{

    @Override
    public void onStart() {

    }

    @Override
    public void loadAuthDevices(String friendId) {
        mRxManage.add(mModel.fetchAuthDevices(friendId).subscribe(this::onLoadSuccess, this::onLoadFailure));
    }

    private void onLoadSuccess(ApiResult result) {
        if(0!=result.getCode()){
            mView.onError(1014, result.getMsg());
        }else{
            // The data is cast unchecked to the device list; -1 is passed because no row position
            // applies.
            List<AuthDeviceBean> list = (List<AuthDeviceBean>) result.getData();
            mView.onResult(1014,list ,-1);
        }

    }

    final void onLoadFailure(Throwable e) {
        mView.onError(1014, e.getMessage());
    }

    @Override
    public void deleteAuthDevice(String deviceId, String userId, int position) {
        // The lambda captures position, since the model call does not carry it, so the view knows
        // which row to remove.
        mRxManage.add(mModel.deleteAuthDevice(deviceId,userId).subscribe(result -> onDeleteSuccess(position, result), this::onDeleteFailure));
    }

    private void onDeleteSuccess(int position,ApiResult result) {
        if(0!=result.getCode()){
            mView.onError(1016, result.getMsg());
        }else{
            // No data is passed on success; the list activity uses only position to drop the row.
            mView.onResult(1016,null ,position);
        }
    }

    private void onDeleteFailure(Throwable e) {
        mView.onError(1016, e.getMessage());
    }

    @Override
    public void loadNotAuthDevices(String friendId) {
        mRxManage.add(mModel.fetchNotAuthDevices(friendId).subscribe(this::onNotAuthSuccess, this::onNotAuthFailure));
    }

    private void onNotAuthSuccess(ApiResult result) {
        if(0!=result.getCode()){
            mView.onError(1018, result.getMsg());
        }else{
            // Same shape as the authorized-list handler, but tagged 1018 so the invite screen can
            // tell the responses apart.
            List<AuthDeviceBean> list = (List<AuthDeviceBean>) result.getData();
            mView.onResult(1018,list , -1);
        }

    }

    private void onNotAuthFailure(Throwable e) {
        mView.onError(1018, e.getMessage());
    }

    @Override
    public void inviteDevices(String[] deviceId, String friendId) {
        mRxManage.add(mModel.inviteDevices(deviceId,friendId).subscribe(this::onInviteSuccess, this::onInviteFailure));
    }

    private void onInviteSuccess(ApiResult result) {
        if(0!=result.getCode()){
            mView.onError(1020, result.getMsg());
        }else{
            // Success carries no data; the invite screen re-enables its button, shows a message
            // and closes.
            mView.onResult(1020,null ,-1);
        }
    }

    private void onInviteFailure(Throwable e) {
        mView.onError(1020, e.getMessage());
    }

}
