/*
 * Runs the forgot-password requests: fetching a verification code for an account, checking a code
 * the user entered, and setting a new password. Each method shows a progress message, builds
 * HTTPS, timestamped parameters with HetParamsMerge, and calls the matching PasswordService
 * endpoint. The result is an Observable passed through RxSchedulers.apply_io_main.
 */
package com.calsalio.hetloginbizsdk.password;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;

import rx.Observable;

/**
 * 忘记密码
 */
public class PasswordModelImpl extends BaseRetrofit<PasswordService> implements PasswordContract.PasswordModel {


    @Override
    public Observable<ApiResult<String>> getVerifyCode(String progressMsg, String account) {

        // The same url string is used for the progress message, the request target and setPath, so
        // all three must stay in step.
        String url = "/v1/account/password/getVeriCode";
        setProgressMessage(activity, progressMsg, url);
        return api.fetchVerifyCode(url, new HetParamsMerge()
                .add("account", account)
                .isHttps(true)
                .setPath(url)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> checkVerifyCode(String progressMsg, String account, String code) {
        String url = "/v1/account/password/checkVeriCode";
        setProgressMessage(activity, progressMsg, url);
        // Sends the account and code unsigned, with the same HTTPS and timestamp settings as
        // getVerifyCode.
        return api.checkVerifyCode(url, new HetParamsMerge().add("account", account)
                .add("code", code)
                .isHttps(true)
                .setPath(url)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> setPassword(String progressMsg, String account, String password, String random) {

        String url = "/v1/account/password/setPassword";
        setProgressMessage(activity, progressMsg, url);
        // The password is sent only as its MD5.encrypt value, never as entered. This is the only
        // request in the class that also calls sign(true).
        return api.postPassword(url, new HetParamsMerge().add("account", account)
                .add("password", MD5.encrypt(password))
                .add("random", random)
                .isHttps(true)
                .setPath(url).sign(true).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }
}
