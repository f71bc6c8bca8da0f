/*
 * Performs password login against /v1/account/login and offers static helpers that read and clear
 * the login state kept by TokenManager. login posts a signed, timestamped form over HTTPS and
 * composes the result with apply_io_main. logout clears the token, then the cached user info, then
 * posts a logout_success event, in that order.
 */
package com.calsalio.hetloginbizsdk.login;

import android.app.Activity;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;
import com.calsalio.hetloginbizsdk.web.UserManager;

import rx.Observable;

public class LoginModelImpl extends BaseRetrofit<LoginService> implements LoginContract.LoginModel {
    @Override
    public Observable<ApiResult<AuthModel>> login(String progressMsg, String phone, String password) {

        String url = "/v1/account/login";
        setProgressMessage(activity, progressMsg, url);
        // The password field carries MD5.encrypt4login applied to the typed password and
        // AppConstant.APP_SECRET, not the typed text itself.
        return api.postLogin(url, new HetParamsMerge()
                .add("account", phone)
                .add("password", MD5.encrypt4login(password, AppConstant.APP_SECRET))
                .setPath(url).isHttps(true).sign(true).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<AuthModel>>apply_io_main());
    }

    public static boolean isLoggedIn(){
        return TokenManager.getInstance().isLogin();
    }

    public static void logout(Activity context){
        // Does nothing when no one is logged in, so a second call posts no further logout_success
        // event.
        if (TokenManager.getInstance().isLogin()) {
            TokenManager.getInstance().clearAuth();
            //清空用户基本信息缓存
            UserManager.getInstance().clearUserInfo();
            //发送账号切换广播
            RxManage.getInstance().post("logout_success", "");
        }
    }

}
