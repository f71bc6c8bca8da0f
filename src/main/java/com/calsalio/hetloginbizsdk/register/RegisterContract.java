/*
 * MVP contract covering registration, password reset, bind-code requests and user-info lookup.
 * Registration runs as request code, check code, then createAccount, which yields an
 * ApiResult<AuthModel>; password reset follows the same three steps with ApiResult<String>. The
 * presenter exposes each step except getUserInfo, and the view reports registration, password and
 * bind outcomes through separate success callbacks carrying the server's string data, with one
 * shared error callback.
 */
package com.calsalio.hetloginbizsdk.register;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

import rx.Observable;

public interface RegisterContract {

    interface RegisterModel extends BaseModel {
        Observable<ApiResult<String>> requestRegisterCode(String progressMsg, String account);

        Observable<ApiResult<String>> checkRegisterCode(String progressMsg, String account, String code);

        Observable<ApiResult<AuthModel>> createAccount(String progressMsg, String account, String password, String random);

        Observable<ApiResult<String>> requestPasswordCode(String progressMsg, String account);

        Observable<ApiResult<String>> checkPasswordCode(String progressMsg, String account, String code);

        Observable<ApiResult<String>> resetPassword(String progressMsg, String account, String password, String random);

        Observable<ApiResult<String>> requestBindCode(String progressMsg, String account);

        /**
         * Takes no account, unlike the other methods; the implementation relies on the access
         * token it attaches to identify the user.
         */
        Observable<ApiResult<HetUserInfoBean>> getUserInfo(String progressMsg);
    }

    abstract class RegisterPresenter extends BasePresenter<RegisterModel, RegisterView> {

        /**
         * Left empty, so a presenter does no work when started.
         */
        @Override
        public void onStart() {

        }

        public abstract void requestRegisterCode(String progressMsg, String account);

        public abstract void checkRegisterCode(String progressMsg, String account, String code);

        public abstract void createAccount(String progressMsg, String account, String password, String random);

        public abstract void requestPasswordCode(String progressMsg, String account);

        public abstract void checkPasswordCode(String progressMsg, String account, String code);

        public abstract void resetPassword(String progressMsg, String account, String password, String random);

        public abstract void requestBindCode(String progressMsg, String account);

    }


    interface RegisterView extends BaseView {

        void showRegisterSuccess(String data);

        void showError(int code, String msg);


        void showPasswordSuccess(String data);

        void showBindSuccess(String data);

    }
}
