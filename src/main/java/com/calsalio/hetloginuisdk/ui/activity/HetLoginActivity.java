/*
 * Runs the login screen, which takes a phone number or email with a password, or a WeChat, Weibo
 * or QQ login, and hands the credentials to the presenter. The static launch helpers open the
 * screen in several modes and can put a prefilled account in the intent extras. initView builds
 * the views from stored preferences, and initData then sets up the Weibo SSO and QQ helpers and
 * applies any account from the intent. Password login runs from onClick to attemptLogin,
 * validateAndLogin and mPresenter.login. Third-party logins return through the LoginListener
 * callbacks into thirdPartyLogin, and then showThirdLoginUserInfo. Cancel, failure and success are
 * posted on RxManage under string keys and also reported through setResult.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.hetloginbizsdk.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.login.LoginContract.LoginView;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.presenter.LoginPresenter2;
import com.calsalio.hetloginbizsdk.util.AccountTypeUtil;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetloginuisdk.ui.widget.CommImageTextView;
import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.model.ShareConfig;
import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;
import com.calsalio.thirdlogin.QqLoginHelper;
import com.calsalio.thirdlogin.SinaLoginHelper;
import com.calsalio.thirdlogin.WxLoginHelper;
import com.calsalio.thirdlogin.callback.LoginListener;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.ToastUtil2;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the presenter's LoginView, which receives the results of password and third-party
 * login, and as the LoginListener that the WeChat, Weibo and QQ helpers call back.
 */
public class HetLoginActivity extends BaseHetLoginSDKActivity<LoginPresenter2, LoginModelImpl> implements LoginView, LoginListener {

    /**
     * Permission scope passed to the Weibo AuthInfo in initData together with the app key and
     * redirect URL.
     */
    public final static String weiboScope =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";

    /**
     * Bundle key for a prefilled account, equal to the class's simple name. launch,
     * launchWithAccount and callers of launchForResult write it, and initData reads it.
     */
    public final static String accountExtraKey = HetLoginActivity.class.getSimpleName();

    private TextView registerText;  //注册
    private Button loginButton;
    private TextView findPasswordText;
    private CommonEditText accountInput;
    private CommonEditText passwordInput;

    private CommImageTextView wxLoginView;
    private CommImageTextView weiboLoginView;
    private CommImageTextView qqLoginView;

    private LinearLayout thirdLoginLayout;

    /**
     * Set by validateAndLogin. showUserInfo uses it to store loginType "3" for phone or "4"
     * otherwise, and showError uses it to pick the mobile or email wording.
     */
    private boolean isPhoneLogin = true;  //是否手机号码登录

    /**
     * The trimmed account from the last attemptLogin. It is saved as "loginAccount" on success and
     * put into the "##" slot of one error message.
     */
    private String account;
    private ShareConfig shareConfig;
    private AuthInfo authInfo;
    private SsoHandler ssoHandler;

    private SinaLoginHelper weiboLoginHelper;  //Sina微博登陆
    private QqLoginHelper qqLoginHelper;
    /**
     * Read from the "userEmail" preference. When it is false, the input is limited to phone
     * numbers and email accounts are rejected in validateAndLogin.
     */
    private boolean isEmailAccount;

    /**
     * NORMAL modes open without an account extra, while ONE modes put the account under
     * accountExtraKey. RESULT modes take codeAndAnims[0] as the request code, and ANIM modes read
     * animation ids from codeAndAnims[1..4].
     */
    public static enum LaunchMode {
        NORMAL, NORMAL_RESULT, NORMAL_ANIM, NORMAL_ANIM_RESULT,
        ONE, ONE_RESULT, ONE_ANIM, ONE_ANIM_RESULT;
    }

    /**
     * Display order of the three third-party buttons. setupThirdLoginButtons rebuilds it and
     * placeThirdLoginView reorders it before the buttons are added to the layout.
     */
    private List<View> thirdLoginViews = new ArrayList<>(3);

    /**
     * 按指定模式打开登录页.
     *
     * @param activity     活动.
     * @param launchMode   打开登陆activity的模式（请参见{@link LaunchMode}）
     * @param account      指定{@link #accountExtraKey}->accountStr
     * @param codeAndAnims 指定result的结果和指定的anim.
     */
    public static void launch(@NonNull Activity activity, @Nullable LaunchMode launchMode, @Nullable String account, int... codeAndAnims) {
        // A null mode is treated as NORMAL.
        if (launchMode == null) {
            launchMode = LaunchMode.NORMAL;
        }

        int[] codeAndAnimArr;
        switch (launchMode) {
            case NORMAL:
                startForwardActivity(activity, HetLoginActivity.class);
                break;

            case NORMAL_RESULT:
                // A request code is required here. No animation is used and the bundle is null, so
                // no account is passed.
                if (codeAndAnims.length < 1)
                    throw new IllegalArgumentException("the requestCode must be offered!");
                launchForResult(activity, codeAndAnims[0], null);
                break;

            case NORMAL_ANIM:
                // Pads the array to at least five entries so that indices 1 to 4 can always be
                // read, and missing entries become 0. For example, (5, a, b) becomes [5, a, b, 0,
                // 0]. Index 0 is ignored in this mode.
                codeAndAnimArr = new int[codeAndAnims.length >= 5 ? codeAndAnims.length : 5];
                for (int i = 0; i < codeAndAnims.length; i++) {
                    codeAndAnimArr[i] = codeAndAnims[i];
                }
                startForwardActivityWithAnim(activity, HetLoginActivity.class, codeAndAnimArr[1], codeAndAnimArr[2], codeAndAnimArr[3], codeAndAnimArr[4]);
                break;

            case NORMAL_ANIM_RESULT:
                codeAndAnimArr = new int[codeAndAnims.length >= 5 ? codeAndAnims.length : 5];
                for (int i = 0; i < codeAndAnims.length; i++) {
                    codeAndAnimArr[i] = codeAndAnims[i];
                }
                // Index 0 is the request code, and it becomes 0 if the caller passed nothing.
                startActivityForResultWithAnim(activity, HetLoginActivity.class, codeAndAnimArr[0], null, codeAndAnimArr[1], codeAndAnimArr[2], codeAndAnimArr[3], codeAndAnimArr[4]);
                break;

            case ONE:
                Bundle bundle = new Bundle();
                bundle.putString(accountExtraKey, account);
                AppTools.startForwardActivity(activity, HetLoginActivity.class, bundle, false);
                break;

            case ONE_RESULT:
                if (codeAndAnims.length < 1)
                    throw new IllegalArgumentException("the requestCode must be offered!");

                Bundle bundle2 = new Bundle();
                bundle2.putString(accountExtraKey, account);
                // The four animation arguments are 0, so only the request code and account bundle
                // matter.
                startActivityForResultWithAnim(activity, HetLoginActivity.class, codeAndAnims[0], bundle2, 0, 0, 0, 0);
                break;

            case ONE_ANIM:
                codeAndAnimArr = new int[codeAndAnims.length >= 5 ? codeAndAnims.length : 5];
                for (int i = 0; i < codeAndAnims.length; i++) {
                    codeAndAnimArr[i] = codeAndAnims[i];
                }
                Bundle bundle3 = new Bundle();
                bundle3.putString(accountExtraKey, account);
                // Only the first two animation ids, indices 1 and 2, are used in this mode.
                AppTools.startForwardActivity(activity, HetLoginActivity.class, bundle3, false, codeAndAnimArr[1], codeAndAnimArr[2]);
                break;

            case ONE_ANIM_RESULT:
                codeAndAnimArr = new int[codeAndAnims.length >= 5 ? codeAndAnims.length : 5];
                for (int i = 0; i < codeAndAnims.length; i++) {
                    codeAndAnimArr[i] = codeAndAnims[i];
                }
                Bundle bundle4 = new Bundle();
                bundle4.putString(accountExtraKey, account);
                startActivityForResultWithAnim(activity, HetLoginActivity.class, codeAndAnimArr[0], bundle4, codeAndAnimArr[1], codeAndAnimArr[2], codeAndAnimArr[3], codeAndAnimArr[4]);
                break;

            default:
                startForwardActivity(activity, HetLoginActivity.class);
                break;
        }

    }

    /**
     * 带账号调用Login登录
     *
     * @param account -> accountStr
     */
    public static void launchWithAccount(Context fromContext, String account) {
        Bundle cmds = new Bundle();
        cmds.putString(accountExtraKey, account);
        Intent intent = new Intent(fromContext, HetLoginActivity.class);
        // CLEAR_TOP removes every activity above an existing instance of this screen in the task.
        // onNewIntent then stores the new intent with setIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(cmds);
        fromContext.startActivity(intent);
    }

    /**
     * 以startActivityForResult方式打开登录页
     *
     * @param activity    acticity
     * @param requestCode requestCode
     * @param bundle      附加参数，可为空
     */
    public static void launchForResult(@NonNull Activity activity, int requestCode, @Nullable Bundle bundle) {
        Intent intent = new Intent(activity, HetLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_login_main;
    }

    @Override
    public void initView() {
        super.initView();
        setTopBarTitle(getString(R.string.login_title_login));
        // topBar may be absent, and in that case only the system back key, through onBackPressed,
        // posts the cancel event.
        if (topBar != null) {
            topBar.setLeftClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //通知login消息取消
                    RxManage.getInstance().post("login_cancel", "");
                    HetLoginActivity.this.finish();
                }
            });
        }

        accountInput = (CommonEditText) findViewById(R.id.edt_input_phone_login);
        passwordInput = (CommonEditText) findViewById(R.id.edt_input_pass_login);
        registerText = (TextView) findViewById(R.id.tv_register);
        findPasswordText = (TextView) findViewById(R.id.tv_findpass);
        loginButton = (Button) findViewById(R.id.btn_login);
        // The three third-party buttons are built in code rather than taken from the layout. Their
        // ids are set so that onClick can dispatch on them.
        wxLoginView = new CommImageTextView(mContext);
        weiboLoginView = new CommImageTextView(mContext);
        qqLoginView = new CommImageTextView(mContext);
        wxLoginView.setId(R.id.login_weixin);
        weiboLoginView.setId(R.id.login_weibo);
        qqLoginView.setId(R.id.login_qq);

        thirdLoginLayout = (LinearLayout) findViewById(R.id.ll_thirdlogin);

        setClickListeners(findPasswordText, registerText, loginButton, wxLoginView, weiboLoginView, qqLoginView);


        // When the preference is false, the hint and keyboard switch to phone entry. Otherwise the
        // layout's own hint and input type stay.
        isEmailAccount = SharePreferencesUtil.getBoolean(this, "userEmail");
        if (!isEmailAccount) {
            accountInput.setHint(mContext.getResources().getString(R.string.login_input_phone));
            accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        // Prefills the account saved by showUserInfo after the last successful password login.
        // initData may then overwrite it with an intent extra.
        if (!StringUtils.isBlank(SharePreferencesUtil.getString(mContext, "loginAccount"))) {
            accountInput.setText(SharePreferencesUtil.getString(mContext, "loginAccount"));
        }

        // Only the container's visibility depends on this flag, so setupThirdLoginButtons still
        // runs and fills it either way.
        boolean useThirdAccount = SharePreferencesUtil.getBoolean(this, "useThirdAccount");
        if (useThirdAccount) { //显示第三方登录方式
            thirdLoginLayout.setVisibility(View.VISIBLE);
        } else {
            thirdLoginLayout.setVisibility(View.GONE);
        }
        setupThirdLoginButtons();
    }

    @Override
    public void initData() {
        shareConfig = ShareConfig.getInstance();
        // The app key and redirect URL come from the ShareConfig singleton. The cast below needs
        // mContext to be an Activity.
        authInfo = new AuthInfo(mContext, shareConfig.getSinaAppKey(), shareConfig.getSinaRedirectUrl(), weiboScope);
        ssoHandler = new SsoHandler((Activity) mContext, authInfo);
        weiboLoginHelper = new SinaLoginHelper(this, "");
        qqLoginHelper = new QqLoginHelper(this);

        // The helper shares the SsoHandler that onActivityResult feeds through authorizeCallBack,
        // so the Weibo authorization result reaches it.
        weiboLoginHelper.setSsoHandler(ssoHandler);

        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                String cacheAccountStr = bundle.getString(accountExtraKey);
                // initData uses accountInput, so it relies on initView having run first. An
                // account from the intent wins over the saved one, while a missing or empty extra
                // leaves the saved account in place.
                if (!TextUtils.isEmpty(cacheAccountStr)) {
                    accountInput.setText(cacheAccountStr);
                }
            }
        }
    }


    @Override
    public void onLoginSuccess(HetThirdLoginInfo loginInfo) {
        hideLoading();
        if (loginInfo != null) {
            // With thirdLogin true, showThirdLoginUserInfo opens SetPersonalInfoActivity instead
            // of finishing this screen.
            thirdLogin = true;
            mPresenter.thirdPartyLogin(loginInfo);
        }
    }

    @Override
    public void onUserInfo(HetThirdLoginInfo info) {
        hideLoading();
        if (info != null) {
            // With thirdLogin false, showThirdLoginUserInfo finishes with result 201 and posts the
            // user info.
            thirdLogin = false;
            mPresenter.thirdPartyLogin(info);
        }
    }

    @Override
    public void onLoginFailure(int type, String msg) {
        hideLoading();
        //通知登录失败
        setResult(202);
        mPresenter.mRxManage.post("login_fail", msg);
        ToastUtil2.show(this, msg);
    }

    @Override
    public void onAuthSuccess(String desc, String msg) {
        hideLoading();
    }

    @Override
    public void onBindSuccess(String desc, String msg) {
        // A successful bind also ends the screen with result 201, the same code as the third-party
        // success path.
        setResult(201);
        finish();
    }

    /**
     * The flag is static, so every instance shares it. It is set in onLoginSuccess or onUserInfo
     * just before thirdPartyLogin, and showThirdLoginUserInfo reads it afterwards.
     */
    private static boolean thirdLogin = false;

    @Override
    public void showThirdLoginUserInfo(HetUserInfoBean userInfo) {
        if (thirdLogin) {

            SetPersonalInfoActivity.start(mContext);

        } else {
            setResult(201);
            finish();
            mPresenter.mRxManage.post("login_success ", userInfo);
        }
    }


    @Override
    public void showUserInfoError(int type, String msg) {
        ToastUtil2.show(this, msg);
    }

    /**
     * 设置第三方登录按钮及其排列顺序
     */
    private void setupThirdLoginButtons() {
        // Clearing first keeps repeated calls from piling up entries. The default order is WeChat,
        // Weibo, then QQ, before any configured placement.
        thirdLoginViews.clear();
        thirdLoginViews.add(wxLoginView);//首位
        thirdLoginViews.add(weiboLoginView);
        thirdLoginViews.add(qqLoginView);
        WXShareModel wxModel = HetShareDBHelper.getShareModel(mContext, WXShareModel.class);
        SinaShareModel sinaModel = HetShareDBHelper.getShareModel(mContext, SinaShareModel.class);
        QQShareModel qqShareModel = HetShareDBHelper.getShareModel(mContext, QQShareModel.class);

        wxLoginView.setDrawTop(R.drawable.login_weixin);
        wxLoginView.setStrDown(R.string.login_func_wx_login);
        wxLoginView.setTextColor(0xff8d8c8e);
        weiboLoginView.setDrawTop(R.drawable.login_weibo);
        weiboLoginView.setStrDown(R.string.login_func_sina_login);
        weiboLoginView.setTextColor(0xff8d8c8e);
        qqLoginView.setDrawTop(R.drawable.login_qq);
        qqLoginView.setStrDown(R.string.login_func_qq_login);
        qqLoginView.setTextColor(0xff8d8c8e);

        //按配置中的序号插入对应的登录按钮
        if (!TextUtils.isEmpty(wxModel.getWxLoginId())) {
            placeThirdLoginView(wxLoginView, wxModel.getWxLoginId());
        }
        if (!TextUtils.isEmpty(sinaModel.getSinaLoginId())) {
            placeThirdLoginView(weiboLoginView, sinaModel.getSinaLoginId());
        }
        if (!TextUtils.isEmpty(qqShareModel.getQqLoginId())) {
            placeThirdLoginView(qqLoginView, qqShareModel.getQqLoginId());
        }


        // Disabled buttons are only set to GONE and are still added below, so the list and the
        // layout always hold exactly three children.
        if (!wxModel.isDoLogin()) {
            wxLoginView.setVisibility(View.GONE);
        }
        if (!sinaModel.isDoLogin()) {
            weiboLoginView.setVisibility(View.GONE);
        }
        if (!qqShareModel.isDoQQLogin()) {
            qqLoginView.setVisibility(View.GONE);
        }


        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // The margins are raw pixel values, not dp.
        lp.setMargins(45, 0, 45, 0);
        // Clears any children the container held before the three buttons are added in list order.
        thirdLoginLayout.removeAllViews();
        // The cast requires the container's parent to be a LinearLayout, because its layout params
        // must be LinearLayout.LayoutParams.
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) thirdLoginLayout.getLayoutParams();
        lp1.gravity = Gravity.CENTER;
        thirdLoginLayout.setLayoutParams(lp1);
        thirdLoginLayout.setOrientation(LinearLayout.HORIZONTAL);
        thirdLoginLayout.addView(thirdLoginViews.get(0), lp);
        thirdLoginLayout.addView(thirdLoginViews.get(1), lp);
        thirdLoginLayout.addView(thirdLoginViews.get(2), lp);
        thirdLoginLayout.requestLayout();
    }

    /**
     * 将按钮移到配置的序号位置
     */
    private void placeThirdLoginView(View view, String loginId) {
        // Removes the view first so the index is counted among the other two, then clamps it to
        // the range 0 to size. For example, "9" puts it last and "-1" puts it first. loginId must
        // parse as an integer.
        thirdLoginViews.remove(view);
        int index = Math.max(0, Math.min(Integer.valueOf(loginId), thirdLoginViews.size()));
        thirdLoginViews.add(index, view);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onClick(View v) {
        // After the base handling, dispatches on view id. Each third-party branch checks the
        // network first and shows a loading dialog, which the listener callbacks hide.
        super.onClick(v);
        if (v.getId() == R.id.btn_login) {
            attemptLogin();
        } else if (v.getId() == R.id.tv_register) {
            goToRegister();
        } else if (v.getId() == R.id.tv_findpass) {
            FindbackPwdActivity.start(this);
        } else if (v.getId() == R.id.login_weixin) {   //微信登陆
            if (NetworkHelper.isNetworkAvailable(mContext)) {
                showLoading(getString(R.string.login_weixin));
                WxLoginHelper.getInstance().login(this, this);
            } else {
                tips(getString(R.string.login_common_network_error));
            }

        } else if (v.getId() == R.id.login_weibo) {  //微博登陆
            if (NetworkHelper.isNetworkAvailable(mContext)) {
                showLoading(getString(R.string.login_sina));
                weiboLoginHelper.login(this);
            } else {
                tips(getString(R.string.login_common_network_error));
            }

        } else if (v.getId() == R.id.login_qq) {  //qq登陆
            if (NetworkHelper.isNetworkAvailable(mContext)) {
                showLoading(getString(R.string.login_qq));
                qqLoginHelper.login(this, false);
            } else {
                tips(getString(R.string.login_common_network_error));
            }

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //通知login消息取消
        RxManage.getInstance().post("login_cancel", "");
    }

    private HetUserInfoBean buildUserInfo(HetThirdLoginInfo info) {
        HetUserInfoBean userInfo = new HetUserInfoBean();
        userInfo.setType(info.getType());
        userInfo.setUserId("");
        userInfo.setUserName(info.getNickname());
        userInfo.setThirdId(info.getUnionid());
        userInfo.setAvatar(info.getHeadimgurl());
        userInfo.setLoginTime(String.valueOf(System.currentTimeMillis()));
        userInfo.setBirthday(TextUtils.isEmpty(info.getBirthday()) ? "1990-01-01" : info.getBirthday());
        userInfo.setHeight(TextUtils.isEmpty(info.getHeight()) ? "163" : info.getHeight());
        userInfo.setWeight(TextUtils.isEmpty(info.getWeight()) ? "48000" : info.getWeight());
        userInfo.setCity(info.getCity());
        userInfo.setEmail("");
        userInfo.setPhone("");
        userInfo.setSex(info.getSex());

        return userInfo;
    }

    /**
     * 跳转到注册页面
     */
    private void goToRegister() {
        HetRegisterActivity.start(mContext, null, 0);
    }


    /**
     * 校验输入的账号和密码后登录
     */
    private void attemptLogin() {
        account = accountInput.getText().toString().trim();
        String pwd = passwordInput.getText().toString().trim();

        // Checks run in order and stop at the first failure: the account is empty, the password is
        // empty, or the password has fewer than 6 characters after trimming. For example, "12345"
        // is rejected.
        if (TextUtils.isEmpty(account)) {
            tips(isEmailAccount ? getString(R.string.login_input_phone_email) : getString(R.string.login_input_phone));
            return;
        } else if (TextUtils.isEmpty(pwd)) {
            tips(getString(R.string.login_input_pwd));
            return;
        } else if (pwd.length() < 6) {
            tips(getString(R.string.common_login_pwd_fail));
            return;
        }

        validateAndLogin(account, pwd);
    }

    private void validateAndLogin(String username, String pwd) {
        // Phone-only mode requires a phone number. Email mode accepts a phone number or an email
        // address. isPhoneLogin records which kind passed, for use after the presenter answers.
        if (!isEmailAccount && !AccountTypeUtil.isPhoneNumber(username)) {
            tips(getString(R.string.login_phone_format_error));
        } else if (isEmailAccount && !AccountTypeUtil.isPhoneNumber(username) && !AccountTypeUtil.isEmail(username)) {
            tips(getString(R.string.login_account_format_error));
        } else {
            if (AccountTypeUtil.isPhoneNumber(username)) {
                isPhoneLogin = true;
            } else {
                isPhoneLogin = false;
            }
            mPresenter.login(getResources().getString(R.string.login_prompt_logining), username, pwd);
        }
    }


    @Override
    public void showUserInfo(HetUserInfoBean user) {
        showToastRes(R.string.login_success);
        // Saves the account so that initView prefills it next time, and records a non-third-party
        // login with type "3" for phone or "4" otherwise.
        SharePreferencesUtil.putString(mContext, "loginAccount", account);
        SharePreferencesUtil.putBoolean(mContext, "isThirdLogin", false);
        SharePreferencesUtil.putString(mContext, "loginType", isPhoneLogin ? "3" : "4");
        // Password login finishes with RESULT_OK, while the third-party paths use 201.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 显示出错信息
     */
    @Override
    public void showError(int code, String msg) {
        // Known codes swap the server message for a localized string. Any other code keeps msg,
        // and an empty message shows nothing.
        if (code == 100021001) {
            String errorStr = mContext.getString(R.string.login_error_code_100021001);
            if (isPhoneLogin) {
                // In the template, "**" is replaced by the word for mobile or email and "##" by
                // the submitted account.
                errorStr = errorStr.replace("**", getString(R.string.login_func_mobile)).replace("##", account);
            } else {
                errorStr = errorStr.replace("**", getString(R.string.login_func_email)).replace("##", account);
            }
            msg = errorStr;
        } else if (code == 100021500) {
            msg = mContext.getString(R.string.login_error_code_100021500);
        } else if (code == 100021104) {
            msg = mContext.getString(R.string.login_error_code_100021104);
        } else if (code == 100021103) {
            msg = mContext.getString(R.string.login_error_code_100021103);
        } else if (code == 100010100) {
            msg = mContext.getString(R.string.login_error_code_100010100);
        }
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to both the QQ helper and the Weibo SsoHandler so that either
        // authorization flow started here can complete.
        qqLoginHelper.onActivityResult(requestCode, resultCode, data);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
