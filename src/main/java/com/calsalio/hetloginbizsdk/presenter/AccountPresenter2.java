/*
 * Drives a password reset in three requests: sending a verification code, checking it, and setting
 * the new password. Each method subscribes to the matching model observable. It turns a result
 * code of 0 into a view update, sends an error's code and message to showError, and registers the
 * subscription with mRxManage.
 */
package com.calsalio.hetloginbizsdk.presenter;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.hetloginbizsdk.password.PasswordContract;

import rx.Subscription;

public class AccountPresenter2 extends PasswordContract.PasswordPresenter {
    @Override
    public void requestVerifyCode(String account, String type) {
        //control层请求流程-1、发起请求
        Subscription subscribe = mModel.getVerifyCode(account, type)
                .subscribe(it -> {//3、请求结果回调
                    // Only a result code of 0 counts as success, and the view is told the code was
                    // sent without any data from the response.
                    if (it.getCode() == 0) {
                        mView.showCodeSent();
                    }
                }, throwable -> {//3、请求结果回调
                    // The error handler treats the throwable as an ApiException so its code and
                    // message can go straight to the view.
                    ApiException apiException = (ApiException) throwable;
                    mView.showError(apiException.getCode(), apiException.getMessage());
                });
        //control层请求流程-2、添加请求到管理队列中
        mRxManage.add(subscribe);
    }

    @Override
    public void verifyCode(String account, String verifyCode, String type) {
        // Same shape as requestVerifyCode, but on success it forwards the response payload to
        // showResult.
        Subscription subscribe = mModel.checkVerifyCode(account, verifyCode, type)
                .subscribe(it -> {//3、请求结果回调
                    if (it.getCode() == 0) {
                        mView.showResult(it.getData());
                    }
                }, throwable -> {//3、请求结果回调
                    ApiException apiException = (ApiException) throwable;
                    mView.showError(apiException.getCode(), apiException.getMessage());
                });
        //control层请求流程-2、添加请求到管理队列中
        mRxManage.add(subscribe);
    }

    @Override
    public void resetPassword(String account, String password, String confirmPassword, String verifyToken) {
        // Passes both password fields and the verify token to the model as given; this method does
        // not compare password with confirmPassword itself.
        Subscription subscribe = mModel.setPassword(account, password, confirmPassword, verifyToken)
                .subscribe(it -> {//3、请求结果回调
                    if (it.getCode() == 0) {
                        mView.showPasswordUpdated();
                    }
                }, throwable -> {//3、请求结果回调
                    ApiException apiException = (ApiException) throwable;
                    mView.showError(apiException.getCode(), apiException.getMessage());
                });
        //control层请求流程-2、添加请求到管理队列中
        mRxManage.add(subscribe);
    }

    /**
     * Empty, so the presenter does no work on start and each request begins only from an explicit
     * call.
     */
    @Override
    public void onStart() {
    }


}
