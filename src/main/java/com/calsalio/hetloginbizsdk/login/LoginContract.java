/*
 * MVP contract for account login. The model takes a phone and password and yields an
 * ApiResult<AuthModel>. The view has separate callbacks for user info, login errors, user-info
 * errors and third-party login results, and the presenter offers both password login and
 * third-party login.
 */
package com.calsalio.hetloginbizsdk.login;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

import rx.Observable;

public interface LoginContract {

    interface LoginModel extends BaseModel {
        Observable<ApiResult<AuthModel>> login(String progressMsg, String phone, String password);
    }


    interface LoginView extends BaseView {
        void showUserInfo(HetUserInfoBean data);

        void showError(int code, String msg);

        void showUserInfoError(int code, String msg);

        void showThirdLoginUserInfo(HetUserInfoBean data);
    }

    abstract class LoginPresenter extends BasePresenter<LoginModel, LoginView> {
        public abstract void thirdPartyLogin(HetThirdLoginInfo thirdLoginInfo);

        public abstract void login(String progressMsg, String phone, String password);

    }

}
