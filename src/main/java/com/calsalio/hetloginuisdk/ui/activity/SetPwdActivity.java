/*
 * Collects a new password after an account and verification code were checked, checks its format,
 * and sends it down one of several flows chosen by the numeric type given to start. Types 1–2
 * create an account and 3–6 reset a password through the presenter, whose showBindSuccess then
 * routes to the next screen. Types 7–8 either bind a contact with AccountRepository.setAccount or
 * check the password with checkPassword and hand over to BindAccountActivity. Network results come
 * back through callback objects built with create(this), which reach the private handlers through
 * the static dispatch methods. The account, code and type read in initData are shared by every
 * later step.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.account.AccountRepository;
import com.calsalio.hetloginbizsdk.register.RegisterContract;
import com.calsalio.hetloginbizsdk.register.RegisterModelImpl;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.presenter.AccountPresenter;
import com.calsalio.hetloginbizsdk.util.AccountTypeUtil;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.ToastUtil2;

/**
 * 设置密码
 */
public class SetPwdActivity extends BaseHetLoginSDKActivity<AccountPresenter,RegisterModelImpl> implements RegisterContract.RegisterView {
    public static final String TAG = SetPwdActivity.class.getSimpleName();
    /**
     * The password checked here, kept in memory only for the bind that InputVerycodeActivity sends.
     */
    static String bindPassword;
    /***
     * 密码
     */
    private CommonEditText et_pwd;
    /***
     * 是否显示密码
     */
    private CheckBox cb_pwd;
    /***
     * 密码格式错误提示
     */
    private TextView tv_tips;
    /**
     * 下一步按钮
     */
    private Button btn_next;
    private String account;
    private String verifyCode;
    /**
     * Filled from the start extras in initData. accountType picks both the password rule and the
     * flow; values outside 1 to 8 pass validation but then do nothing on submit.
     */
    private int accountType;
    /***
     * 光标位置
     */
    private int currentCursor;

    /**
     * The saved user's type, or empty when that type is null. It stays null when no user info is
     * saved, which sends types 7–8 to the input-password variant in initData.
     */
    private String loginType;
    /**
     * Created in initData, so checkPassword and getUser only work after initData has run.
     */
    private AccountRepository userApi;

    /**
     * The bundle keys here, including "radom" for the code, must match those initData reads. A
     * missing type falls back to 1 there.
     */
    public static void start(Context context, String contact, String verify, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("account", contact);
        bundle.putString("radom", verify);
        bundle.putInt("type", type);
        Intent intent = new Intent(context, SetPwdActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reg_setpassword;
    }

    @Override
    public void initView() {
        super.initView();
        resetTopBar();

        et_pwd = (CommonEditText) findViewById(R.id.et_password);
        cb_pwd = (CheckBox) findViewById(R.id.cb_showpassword);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        btn_next = (Button) findViewById(R.id.btn_next);
        //  监听器
        setClickListeners(et_pwd, cb_pwd, tv_tips, btn_next);
        setupListeners();
    }


    private void setupListeners() {
        cb_pwd.setOnCheckedChangeListener(SetPwdCheckedListener.create(this));
    }

    private void onShowPwdChanged(CompoundButton buttonView, boolean isChecked) {
        //记录光标的位置
        currentCursor = et_pwd.getSelectionStart();
        if (isChecked) {
            //显示密码
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            //隐藏密码
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Changing the input type can move the caret, so the position saved before the switch is
        // put back. With "abc|12" the caret stays after "c" whether the text is shown or hidden.
        et_pwd.setSelection(currentCursor);
    }

    @Override
    public void initData() {
        userApi = new AccountRepository(this);
        Intent intent = getIntent();
        if (UserManager.getInstance().getUserInfo() != null) {
            loginType = UserManager.getInstance().getUserInfo().getType() == null ? "" : UserManager.getInstance().getUserInfo().getType();
        }
        if (intent != null) {
            Bundle bunde = intent.getExtras();
            account = bunde.getString("account");
            verifyCode = bunde.getString("radom");
            // A missing type reads as 1, the register flow.
            accountType = bunde.getInt("type", 1);

            // For binding types 7 and 8, a user whose login type is "1" or "2" sees the
            // set-password title. Any other login type, including a null one, shows the tips line
            // and uses the input-password string as both hint and title.
            if (7 == accountType || 8 == accountType) {
                if ("2".equals(loginType) || "1".equals(loginType)) {      //账号和手机号登录
                    setTopBarTitle(getString(R.string.login_title_set_pwd));
                } else {
                    tv_tips.setVisibility(View.VISIBLE);
                    et_pwd.setHint(R.string.login_static_input_pwd);
                    setTopBarTitle(getString(R.string.login_static_input_pwd));
                }

            } else {
                setTopBarTitle(getString(R.string.login_title_set_pwd));
            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.btn_next) {
            onNextClick();
        }
    }

    private void onNextClick() {
        final String password = et_pwd.getText().toString();
        // An empty field only shows a toast and sends nothing.
        if (TextUtils.isEmpty(password)) {
            ToastUtil2.show(this, getResources().getString(R.string.login_input_pwd));

        } else {
            // Types 7 and 8 accept 6 to 20 letters or digits in any mix. Every other type also
            // rejects all-digit or all-letter strings through the two lookaheads. For example,
            // "abcdef" passes the first rule but not the second, "abc123" passes both, and "ab12"
            // or a 21-character string fails both.
            if (7 == accountType || 8 == accountType) {
                if (!password.matches("[a-zA-Z0-9]{6,20}")) {
                    ToastUtil2.show(mContext, getResources().getString(R.string.login_static_pwd_format_old));
                    return;
                }
            } else {
                if (!password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
                    ToastUtil2.show(mContext, getResources().getString(R.string.login_static_pwd_format));
                    return;
                }
            }
            // Reached only after the rule for this type has passed.
            submitPassword(password);
        }
    }

    private void submitPassword(String password) {
        // Types 3–4 and 5–6 make the same reset call here. They split later in showBindSuccess,
        // where 3–4 go to login and 5–6 go to the safety screen.
        switch (accountType) {
            case 1:
            case 2:
                registerPassword(password);
                break;

            case 3:
            case 4:
                forgotPassword(password);
                break;

            case 5:
            case 6:
                forgotPassword(password);
                break;
            case 7:
            case 8:
                // When the "account_not_bind" preference is set, the contact is bound with
                // setAccount, using the account and code from the extras. If either is empty,
                // nothing is sent. Otherwise the password is first checked with checkPassword.
                if (SharePreferencesUtil.getBoolean(mContext, "account_not_bind")) {
                    // 当从第三方到绑定页面时
                    // 从绑定页面点击下一步
                    if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(verifyCode)) {
                        registerAccount(account, password, verifyCode);
                    }
                } else {

                    setPasswordForAccount(password);
                }
                break;
            default:
                break;
        }
    }

    private void registerAccount(String account, String password, String verifyCode) {
        // Builds its own repository rather than using userApi, so this path does not depend on
        // initData having created one.
        new AccountRepository(this)
                .setAccount(account, password, verifyCode,"")
                .subscribe(SetPwdBoundResultCallback.create(this, account), SetPwdErrorCallback.create(this));

    }

    final void onContactBound(String account, ApiResult<String> boundResp) {
        // Only a response code of 0 updates the saved user and moves on. Any other code is dropped
        // without a message.
        if (boundResp.getCode() == 0) {
            contactBound(this, accountType, account);
        }
    }

    /** A bound phone (type 7) or e-mail (8): the saved user takes it, then the account safety screen. */
    static void contactBound(HetBaseActivity screen, int accountType, String account) {
        HetUserInfoBean userInfoBean = UserManager.getInstance().getUserInfo();
        screen.tips(screen.getResources().getString(R.string.login_opreate_success));
        // Any type other than 7 or 8 leaves the bean unchanged, but it is still saved and the
        // safety screen still opens.
        if (accountType == 7) {
            userInfoBean.setPhone(account);
        } else if (accountType == 8) {
            userInfoBean.setEmail(account);
        }
        UserManager.getInstance().saveUserInfo(userInfoBean);
        HetAccountSafeActivity.start(screen);
    }

    private void onBindError(Throwable error) {
        tips(error.getMessage());
    }

    /**
     * 设置密码
     * @param password
     */
    private void setPasswordForAccount(String password) {
        userApi.checkPassword(password, "")
                .subscribe(SetPwdTextResultCallback.create(this, password), SetPwdFailureCallback.create(this));
    }

    private void onPasswordSaved(String password, ApiResult<String> digestResponse) {

        // On code 0, the field is cleared before the password is kept in bindPassword for the next
        // screen, and BindAccountActivity gets the same type. Other codes do nothing.
        if (digestResponse.getCode() == 0) {
            et_pwd.setText(null);
            bindPassword = password;
            BindAccountActivity.start(this, accountType);
        }
    }

    private void onApiError(Throwable e) {
        ApiException apiException = (ApiException) e;
        String errorMsg = apiException.getMessage();
        // Only this one code is swapped for a localized string from resources. Every other code
        // shows the exception's own message.
        switch (apiException.getCode()) {
            case 100021500:
                errorMsg = getResources().getString(R.string.login_error_code_100021500);
                break;
            default:
        }
        tips(errorMsg);
    }

    private void forgotPassword(String password) {
        // Used for types 3 to 6, with the account and code from the start extras. The empty first
        // argument is passed through unchanged.
        mPresenter.resetPassword("", account, password, verifyCode);
    }

    private void registerPassword(String password) {
        // Used for types 1 and 2, with the same extras as the reset call.
        mPresenter.createAccount("", account, password, verifyCode);

    }

    private void fetchUserAfterLogin() {
        // Runs after a successful register in showBindSuccess. It relies on userApi from initData.
        userApi.getUser("")
                .subscribe(SetPwdResultCallback.create(this), SetPwdThrowableCallback.create(this));
    }

    private void onLoginResult(ApiResult<HetUserInfoBean> loginResp) {
        // A non-zero code leaves the user logged out of this flow, with no message shown.
        if (loginResp.getCode() == 0) {
            UserManager.getInstance().setLoginRemembered(true);
            // 将用户信息写入本地
            HetUserInfoBean resultBean = loginResp.getData();
            if (resultBean != null) {
                // The "loginType" preference was written by showBindSuccess just before this
                // fetch: "4" for an e-mail account, "3" for a phone. If the account matched
                // neither, whatever value was stored earlier is copied.
                resultBean.setType(SharePreferencesUtil.getString(mContext, "loginType"));    //获取用户登录模式
                UserManager.getInstance().saveUserInfo(resultBean);
            }
            // Marks this session as not a third-party login before the personal-info screen opens.
            SharePreferencesUtil.putBoolean(mContext, "isThirdLogin", false);
            // 补全用户信息页面
            SetPersonalInfoActivity.start(this);
            tips(getResources().getString(R.string.login_register_success));
        }
    }

    private void onLoginError(Throwable error) {
        tips(error.getMessage());
    }

    @Override
    public void showPasswordSuccess(String message) {

    }

    /**
     * 操作成功
     */
    @Override
    public void showBindSuccess(String message) {
        switch (accountType) {
            case 1:
            case 2:
                // This runs before fetchUserAfterLogin, because onLoginResult copies this
                // preference into the saved user.
                if (AccountTypeUtil.isEmail(account)) {
                    SharePreferencesUtil.putString(mContext, "loginType", "4");
                } else if (AccountTypeUtil.isPhone(account)) {
                    SharePreferencesUtil.putString(mContext, "loginType", "3");
                }
                // 保存账号名称
                if (!TextUtils.isEmpty(account)) {
                    // Keeps the account name for later screens; an empty account leaves the
                    // earlier value in place.
                    SharePreferencesUtil.putString(mContext, "loginAccount", account);
                }
                fetchUserAfterLogin();

                break;
            case 3:
            case 4:
                // 跳转到登录页面
                HetLoginActivity.launchWithAccount(this, account);
                break;

            case 5:
            case 6:
                // 修改密码完成后进入安全中心
                HetAccountSafeActivity.start(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void showRegisterSuccess(String message) {

    }

    @Override
    public void showError(int code, String message) {
        // Shows the presenter's message text as it arrives.
        tips(message);

    }

    // 供同包的回调类调用私有处理方法
    static void dispatchShowPwdChanged(SetPwdActivity activity, CompoundButton buttonView, boolean isChecked) {
        activity.onShowPwdChanged(buttonView, isChecked);
    }

    /**
     * The result is a raw ApiResult. onLoginResult reads it as ApiResult<HetUserInfoBean>, so the
     * caller must pass that shape, or getData fails at use.
     */
    static void dispatchLoginResult(SetPwdActivity activity, ApiResult result) {
        activity.onLoginResult(result);
    }

    static void dispatchBindError(SetPwdActivity activity, Throwable error) {
        activity.onBindError(error);
    }

    /**
     * The result is read as ApiResult<String> by onPasswordSaved, and the password is passed
     * through so it can be kept in bindPassword.
     */
    static void dispatchPasswordSaved(SetPwdActivity activity, String password, ApiResult result) {
        activity.onPasswordSaved(password, result);
    }

    static void dispatchApiError(SetPwdActivity activity, Throwable error) {
        activity.onApiError(error);
    }

    static void dispatchLoginError(SetPwdActivity activity, Throwable error) {
        activity.onLoginError(error);
    }

}
