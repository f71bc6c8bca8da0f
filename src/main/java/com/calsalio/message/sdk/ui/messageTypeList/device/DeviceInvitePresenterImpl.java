/*
 * Runs the two invite requests and turns each outcome into a step code for the view: agreeing
 * yields 1011 or 1012, and marking read yields 1009 or 1010. Each subscription is added to
 * mRxManage.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import com.calsalio.basic.model.ApiResult;

public class DeviceInvitePresenterImpl extends DeviceInviteContract.DeviceInvitePresenter {

    @Override
    public void agreeDevice(String deviceId) {
        mRxManage.add(mModel.agreeDevice(deviceId).subscribe(AgreeResultAction.of(this), AgreeErrorAction.of(this)));
    }

    void onUpdateError(Throwable throwable) {
        mView.onAgreeFailure(1010);
    }

    @Override
    public void updateMessage(String messageId) {
        mRxManage.add(mModel.updateMessage(messageId).subscribe(UpdateResultAction.of(this), UpdateErrorAction.of(this)));
    }

    void onAgreeResult(ApiResult apiResult) {
        // A response counts as success only when getCode() is 0; any other code gets the same
        // step, 1012, as a thrown error.
        if (apiResult.getCode() != 0) {
            mView.onAgreeFailure(1012);
        } else {
            mView.onAgreeSuccess(1011);
        }
    }

    void onAgreeError(Throwable throwable) {
        mView.onAgreeFailure(1012);
    }

    void onUpdateResult(ApiResult apiResult) {
        // Same rule as onAgreeResult: a nonzero code reports 1010, the step that onUpdateError
        // also reports.
        if (apiResult.getCode() != 0) {
            mView.onAgreeFailure(1010);
        } else {
            mView.onAgreeSuccess(1009);
        }
    }
}
