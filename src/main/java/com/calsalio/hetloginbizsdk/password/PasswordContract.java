/*
 * MVP contract for the forgot-password flow in three steps: request a verification code for an
 * account, check the code the user typed, then set a new password together with a random value.
 * The model returns an ApiResult<String> for each step, and the view has one callback per outcome
 * plus a shared error callback.
 */
package com.calsalio.hetloginbizsdk.password;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public interface PasswordContract {

    interface PasswordModel extends BaseModel {
        Observable<ApiResult<String>> getVerifyCode(String progressMsg, String account);

        Observable<ApiResult<String>> checkVerifyCode(String progressMsg, String account, String code);

        Observable<ApiResult<String>> setPassword(String progressMsg, String account, String password, String random);
    }


    interface PasswordView extends BaseView {

        void showCodeSent();

        void showResult(String data);

        void showError(int code, String msg);

        void showPasswordUpdated();
    }

    abstract class PasswordPresenter extends BasePresenter<PasswordModel, PasswordView> {

        public abstract void requestVerifyCode(String progressMsg, String account);

        public abstract void verifyCode(String progressMsg, String account, String code);

        public abstract void resetPassword(String progressMsg, String account, String password, String random);

    }
}
