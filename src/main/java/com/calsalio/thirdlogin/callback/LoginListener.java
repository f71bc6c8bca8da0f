package com.calsalio.thirdlogin.callback;

import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

/**
 * Callbacks for a third-party login flow. Failures report a numeric code and a message.
 */
public interface LoginListener {

    public void onUserInfo(HetThirdLoginInfo loginInfo);

    public void onLoginSuccess(HetThirdLoginInfo loginInfo);

    public void onLoginFailure(int code, String msg);

    public void onAuthSuccess(String authModel, String userInfo);

    public void onBindSuccess(String isBind, String bindModel);
}
