/*
 * Implements every RegisterModel call as one request to a fixed path under /v1/account or
 * /v1/user. Each method first registers progressMsg against its path with setProgressMessage. It
 * then builds a HetParamsMerge with HTTPS and timestamp on, adds its fields and passes the merged
 * map to the matching RegisterService method, composing the result with apply_io_main. Signing is
 * switched on only for the two calls that send a password, and the access token only for the
 * bind-code and user-info calls.
 */
package com.calsalio.hetloginbizsdk.register;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

import rx.Observable;

public class RegisterModelImpl extends BaseRetrofit<RegisterService> implements RegisterContract.RegisterModel {


    @Override
    public Observable<ApiResult<String>> requestRegisterCode(String progressMsg, String account) {
        String url = "/v1/account/register/getVeriCode";
        setProgressMessage(activity, progressMsg, url);
        // Only the account is sent, and the service places it in the query string of a GET.
        return api.fetchRegisterCode(url, new HetParamsMerge().add("account", account)
                .setPath(url).isHttps(true).sign(false).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());

    }

    @Override
    public Observable<ApiResult<String>> checkRegisterCode(String progressMsg, String account, String code) {
        String url = "/v1/account/register/checkVeriCode";
        setProgressMessage(activity, progressMsg, url);
        // Account and code travel as form fields of a POST, with signing off.
        return api.postRegisterCheck(url,
                new HetParamsMerge().add("account", account).add("code", code)
                        .setPath(url).isHttps(true).sign(false).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<AuthModel>> createAccount(String progressMsg, String account, String password, String random) {
        String url = "/v1/account/register/setAccount";
        setProgressMessage(activity, progressMsg, url);
        // Adds account, password and random with signing on, and returns an ApiResult<AuthModel>
        // rather than a string.
        return api.postCreateAccount(url, new HetParamsMerge()
                .add("account", account)
                .add("password", password)
                .add("random", random)
                .setPath(url).isHttps(true).sign(true).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<AuthModel>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> requestPasswordCode(String progressMsg, String account) {
        String url = "/v1/account/password/getVeriCode";
        setProgressMessage(activity, progressMsg, url);
        // Targets the same path as PasswordModelImpl.getVerifyCode with the same account field,
        // but sets sign(false) explicitly.
        return api.fetchPasswordCode(url, new HetParamsMerge().
                add("account", account)
                .setPath(url).isHttps(true).sign(false).timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> checkPasswordCode(String progressMsg, String account, String code) {
        String url = "/v1/account/password/checkVeriCode";
        setProgressMessage(activity, progressMsg, url);
        // Unlike PasswordModelImpl.checkVerifyCode, which goes out as a GET, this sends account
        // and code as POST form fields.
        return api.postPasswordCheck(url, new HetParamsMerge().add("account", account).
                add("code", code)
                .setPath(url).isHttps(true).sign(false).timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> resetPassword(String progressMsg, String account, String password, String random) {
        String url = "/v1/account/password/setPassword";
        setProgressMessage(activity, progressMsg, url);
        // The new password is sent as MD5.encrypt(password) with account and random, signed,
        // through the postRegisterCheck form POST.
        return api.postRegisterCheck(url,
                new HetParamsMerge().add("account", account).
                        add("password", MD5.encrypt(password)).
                        add("random", random)
                        .setPath(url).isHttps(true).sign(true).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> requestBindCode(String progressMsg, String account) {
        String url = "/v1/account/bind/getVeriCode";
        setProgressMessage(activity, progressMsg, url);
        // Adds accessToken(true), the only code request here that does, so the stored token goes
        // out with the account.
        return api.fetchBindCode(url,
                new HetParamsMerge().add("account", account)
                        .setPath(url).isHttps(true).sign(false).timeStamp(true).accessToken(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<HetUserInfoBean>> getUserInfo(String progressMsg) {
        String url = "/v1/user/get";
        setProgressMessage(activity, progressMsg, url);
        // No fields are added; the request carries only what the merge flags contribute, including
        // the access token.
        return api.fetchUserInfo(url, new HetParamsMerge().setPath(url).accessToken(true).isHttps(true).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<HetUserInfoBean>>apply_io_main());
    }


}
