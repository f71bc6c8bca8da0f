/*
 * Runs account-password login and third-party login as RxJava chains. In password login,
 * handleLoginResult filters the model's result and stores the AuthModel in TokenManager. The chain
 * then flatMaps into a user-info request, and saveLoginInfo stamps, types and stores the user
 * before posting on mRxManage and updating the view. Third-party login builds a user bean from the
 * third-party info and binds it. verifyAuthResult then stores the token before fetching the user.
 * Errors in each chain go to a handler that posts login_fail and reports to the view.
 */
package com.calsalio.hetloginbizsdk.presenter;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.R;
import com.calsalio.hetloginbizsdk.account.AccountRepository;
import com.calsalio.hetloginbizsdk.login.LoginContract;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.util.AccountTypeUtil;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.calsalio.log.Logc;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

import rx.Observable;
import rx.Subscription;

public class LoginPresenter2 extends LoginContract.LoginPresenter {

    @Override
    public void onStart() {

    }

    @Override
    public void login(String countryCode, String account,final String password) {
        // When the filter drops a nonzero login result, no user-info request is made and the
        // success callback never runs; showError has already been called inside handleLoginResult.
        Subscription subscribe = mModel.login(countryCode,account,password)
                .filter(it -> handleLoginResult(it))
                .flatMap(it -> loadUserInfo(it))
                .subscribe(it ->saveLoginInfo(account, it), throwable -> {
                    handleLoginError(throwable);
                });
        mRxManage.add(subscribe);
    }

    /**
     * 处理登录返回结果
     */
    private Boolean handleLoginResult(ApiResult<AuthModel> it) {
        // The AuthModel goes into TokenManager before returning true lets the chain continue to
        // loadUserInfo.
        if (it.getCode()==0){
            TokenManager.getInstance().setAuthModel(it.getData());
            return true;
        } else {
            // Reports -1 with a localized message because a nonzero code here arrives as a normal
            // result, not as an ApiException.
            mView.showError(-1, getActivity().getString(R.string.common_login_fail_tips));
            return false;
        }
    }

    /**
     * 请求用户信息
     */
    private Observable<ApiResult<HetUserInfoBean>> loadUserInfo(ApiResult<AuthModel> it) {
        // The login result argument is not read; the chain only reaches this after
        // handleLoginResult has stored the token.
        AccountRepository accountRepository = new AccountRepository(activity);
        return accountRepository.getUser("");
    }

    /**
     * 保存登录信息及处理后续逻辑
     */
    private void saveLoginInfo(String account, ApiResult<HetUserInfoBean> it){
        if (it.getCode()==0){
            HetUserInfoBean data = it.getData();
            // Login time is the current epoch milliseconds as a decimal string, for example
            // 1234567890123 becomes "1234567890123".
            data.setLoginTime(String.valueOf(System.currentTimeMillis()));
            // Email is tested first, so an account passing both tests gets type 4, and an account
            // passing neither keeps the type the server returned.
            if (AccountTypeUtil.isEmail(account)) {
                data.setType("4");
            } else if (AccountTypeUtil.isPhone(account)) {
                data.setType("3");
            }
            // The user is stored before the success event is posted and the view is updated.
            UserManager.getInstance().saveUserInfo(data);
            //消息回调
            mRxManage.post("login_success ", it);
            mView.showUserInfo(it.getData());
        }
    }

    /**
     * 处理登录错误信息
     */
    private void handleLoginError(Throwable throwable){
        ApiException apiException = (ApiException) throwable;
        mRxManage.post("login_fail", apiException.getMessage());
        mView.showError(apiException.getCode(), apiException.getMessage());
    }

    @Override
    public void thirdPartyLogin(HetThirdLoginInfo info) {
        HetUserInfoBean userInfoDTO = buildUserBean(info);

        AccountRepository accountRepository = new AccountRepository(activity);

        // The bind result goes through flatMap to verifyAuthResult, which turns a nonzero code
        // into an error and otherwise fetches the user with the same repository.
        Subscription subscribe = accountRepository.bindThird(userInfoDTO, "")
                .flatMap(ret -> verifyAuthResult(accountRepository, ret))
                .subscribe(it-> handleThirdLoginResult(info,it), throwable ->{
                    handleThirdLoginError(throwable);
                });
        mRxManage.add(subscribe);
    }

    static Observable<ApiResult<HetUserInfoBean>> verifyAuthResult(AccountRepository accountRepository, ApiResult<AuthModel> it) {
        int code=it.getCode();
        if (code != 0) {
            // Throwing inside flatMap sends this ApiException to the error callback, where
            // handleThirdLoginError matches this code and replaces the empty message with a string
            // resource.
            throw new ApiException(100021408, "");
        }

        AuthModel auth = it.getData();//通过第三方登陆系统后，返回的信息
        // An AuthModel of null with code 0 skips the token update but still requests the user.
        if (auth != null) {
            Logc.debug("#######AuthModel:" + auth.toString());
            TokenManager.getInstance().setAuthModel(auth);
        }
        return accountRepository.getUser("");
    }

    /**
     * 处理第三方登录返回结果
     * @param info 登录信息
     * @param it 回调结果
     */
    private void handleThirdLoginResult(HetThirdLoginInfo info, ApiResult<HetUserInfoBean> it){
        if (it.getCode()==0){
            HetUserInfoBean data = it.getData();
            // The type from the third-party info replaces the type the server returned.
            data.setType(info.getType());
            UserManager.getInstance().saveUserInfo(data);
            mView.showThirdLoginUserInfo(data);
        }
    }

    /**
     * 处理第三方登录错误信息
     * @param throwable 错误回调
     */
    private void handleThirdLoginError(Throwable throwable){
        ApiException exception = (ApiException) throwable;
        String msg = exception.getMessage();
        // Only this code gets its message from the application context's resources; other codes
        // keep the exception's own message.
        if(exception.getCode() == 100021408) {
            msg = AppDelegate.getAppContext().getString(R.string.login_error_code_100021408);
        }

        mRxManage.post("login_fail", msg);
        mView.showUserInfoError(exception.getCode(), msg);
    }

    /**
     * 构建第三方用户Bean
     * @param info 登录信息
     */
    private HetUserInfoBean buildUserBean(HetThirdLoginInfo info) {
        // Fields the third party does not supply are set to empty strings, and userId stays empty
        // for the bind request.
        HetUserInfoBean userInfoDTO = new HetUserInfoBean();
        userInfoDTO.setType(info.getType());
        userInfoDTO.setUserId("");
        userInfoDTO.setUserName(info.getNickname());
        userInfoDTO.setThirdId(info.getUnionid());
        userInfoDTO.setAvatar(info.getHeadimgurl());
        userInfoDTO.setLoginTime(String.valueOf(System.currentTimeMillis()));
        userInfoDTO.setEmail("");
        userInfoDTO.setPhone("");
        userInfoDTO.setSex(info.getSex());
        return userInfoDTO;
    }

}
