/*
 * Drives the account screens of the login SDK: registration, password recovery and bind-code
 * requests. Each public method starts a request on mModel, registers the subscription with
 * mRxManage, and routes the outcome to a success or error callback. Success callbacks act only
 * when the ApiResult code is 0. They then post the data under a string tag through mRxManage and
 * update mView, while any other code leads to no view call. Registration chains three steps:
 * create the account, store the returned token in TokenManager, then fetch and save the user info.
 */
package com.calsalio.hetloginbizsdk.presenter;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.R;
import com.calsalio.hetloginbizsdk.register.RegisterContract;
import com.calsalio.hetloginbizsdk.account.AccountRepository;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.util.Md5Util;
import com.calsalio.hetloginbizsdk.web.UserManager;

import rx.Observable;

public class AccountPresenter extends RegisterContract.RegisterPresenter {

    @Override
    public void requestRegisterCode(String username, String sign) {
        mRxManage.add(mModel.requestRegisterCode(username, sign)
                .subscribe(this::onVeryCodeSuccess, this::onVeryCodeError));
    }

    /**
     * Posts the returned data under GET_VERY_CODE_SUCCESS and hands it to showRegisterSuccess,
     * which the password and bind code flows below also reuse.
     */
    private void onVeryCodeSuccess(ApiResult<String> result) {
        if (result.getCode() == 0) {
            mRxManage.post("GET_VERY_CODE_SUCCESS", result.getData());
            mView.showRegisterSuccess(result.getData());
        }
    }

    private void onVeryCodeError(Throwable throwable) {
        // The error is read as an ApiException so its server code can be passed to showError along
        // with the message.
        ApiException exception = (ApiException) throwable;
        mView.showError(exception.getCode(), exception.getMessage());
    }

    @Override
    public void checkRegisterCode(String userId, String username, String code) {
        mRxManage.add(mModel.checkRegisterCode(userId, username, code)
                .subscribe(this::onPwdCheckSuccess, this::onPwdCheckError));
    }

    private void onPwdCheckSuccess(ApiResult<String> result) {
        if (result.getCode() == 0) {
            mRxManage.post("PWD_CHECK_VERY_CODE_SUCCESS", result);
            mView.showPasswordSuccess(result.getData());
        }
    }

    private void onPwdCheckError(Throwable throwable) {
        ApiException exception = (ApiException) throwable;
        String message = exception.getMessage();
        // Two server codes get their message replaced by a localized string from the app's
        // resources, and every other code keeps the exception's own message;
        // onPwdVeryCodeCheckError applies the same mapping.
        if (exception.getCode() == 100021300) {
            message = AppDelegate.getAppContext().getString(R.string.login_error_code_100021300);
        } else if (exception.getCode() == 100021301) {
            message = AppDelegate.getAppContext().getString(R.string.login_error_code_100021301);
        }
        mView.showError(exception.getCode() , message);
    }

    @Override
    public void createAccount(String account, String uid, String password, String code) {
        // The server receives md5Base64 of the entered password rather than the text itself.
        String md5password = Md5Util.md5Base64(password);
        // The repository is built from the presenter's activity before the chain starts, so
        // saveAuthAndLogin can use it once the account exists.
        final AccountRepository session = new AccountRepository(activity);

        mRxManage.add(mModel.createAccount(account, uid, md5password, code)
                .flatMap(result -> saveAuthAndLogin(session, result))
                .subscribe(this::onRegisterSuccess, this::onRegisterError));
    }

    /**
     * Stores the returned token and then loads the user info with it.
     */
    private static Observable<ApiResult<HetUserInfoBean>> saveAuthAndLogin(final AccountRepository session, ApiResult<AuthModel> authModelApiResult) {
        // A non-zero code is thrown as an ApiException with an empty message; RxJava delivers it
        // to onRegisterError, so the user request is skipped.
        if (authModelApiResult.getCode() != 0){
            throw new ApiException(authModelApiResult.getCode(),"");
        }
        // The token is stored before getUser is called, so the follow-up request is built after
        // TokenManager holds the new auth data.
        TokenManager.getInstance().setAuthModel(authModelApiResult.getData());
        return session.getUser("");
    }

    private void onRegisterSuccess(ApiResult<HetUserInfoBean> result) {
        // On code 0 the user info is posted under register_success and kept in UserManager, and
        // the view is told through showBindSuccess with an empty string.
        if(result.getCode() == 0){
            mRxManage.post("register_success", result);
            UserManager.getInstance().saveUserInfo(result.getData());
            mView.showBindSuccess("");
        }
    }

    private void onRegisterError(Throwable throwable) {
        ApiException exception = (ApiException) throwable;
        mView.showError(exception.getCode(),exception.getMessage());
    }


    /******************************找回密码***************************************/

    @Override
    public void requestPasswordCode(String username, String sign) {
        // Password recovery starts here; a sent code is posted under pwd_getVeryCodeSuccess and
        // shown through showRegisterSuccess.
        mRxManage.add(mModel.requestPasswordCode(username, sign)
                .subscribe(this::onPwdSendCodeSuccess, this::onPwdSendCodeError));
    }

    private void onPwdSendCodeSuccess(ApiResult<String> result) {
        if(result.getCode() == 0){
            mRxManage.post("pwd_getVeryCodeSuccess",result);
            mView.showRegisterSuccess(result.getData());
        }

    }

    private void onPwdSendCodeError(Throwable throwable) {
        // Unlike the register handlers, this one does not read an ApiException and always reports
        // code 1 with the throwable's message.
        mView.showError(1 ,throwable.getMessage() );
    }

    @Override
    public void checkPasswordCode(String userId, String username, String code) {
        mRxManage.add(mModel.checkPasswordCode(userId, username, code)
                .subscribe(this::onPwdVeryCodeCheckSuccess, this::onPwdVeryCodeCheckError));
    }

    private void onPwdVeryCodeCheckSuccess(ApiResult<String> result) {
        if (result.getCode() == 0) {
            mRxManage.post("pwd_checkVeryCodeSuccess", result);
            mView.showPasswordSuccess(result.getData());
        }
    }

    private void onPwdVeryCodeCheckError(Throwable throwable) {
        ApiException exception = (ApiException) throwable;
        String message = exception.getMessage();
        if (exception.getCode() == 100021300) {
            message = AppDelegate.getAppContext().getString(R.string.login_error_code_100021300);
        } else if (exception.getCode() == 100021301) {
            message = AppDelegate.getAppContext().getString(R.string.login_error_code_100021301);
        }
        mView.showError(exception.getCode() , message);
    }

    @Override
    public void resetPassword(String account, String email, String newpwd, String countryCode) {
        // The outcome goes to onBindSuccess, which only updates the view and posts no event.
        mRxManage.add(mModel.resetPassword(account, email, newpwd, countryCode)
                .subscribe(this::onBindSuccess, this::onBindError));
    }

    private void onBindSuccess(ApiResult<String> result) {
        if(result.getCode() == 0){
            mView.showBindSuccess(result.getData());
        }
    }

    private void onBindError(Throwable throwable) {
        // Every failure here is reported with code -1 and the throwable's message.
        mView.showError(-1,throwable.getMessage());
    }

    @Override
    public void requestBindCode(String username, String sign) {
        // Bind codes follow the same path as password codes but are posted under
        // bind_getVeryCodeSuccess.
        mRxManage.add(mModel.requestBindCode(username, sign)
                .subscribe(this::onBindSendCodeSuccess, this::onBindSendCodeError));
    }

    private void onBindSendCodeSuccess(ApiResult<String> result) {
        if(result.getCode() == 0){
            mRxManage.post("bind_getVeryCodeSuccess",result);
            mView.showRegisterSuccess(result.getData());
        }
    }

    private void onBindSendCodeError(Throwable throwable) {
        mView.showError(1,throwable.getMessage());
    }
}
