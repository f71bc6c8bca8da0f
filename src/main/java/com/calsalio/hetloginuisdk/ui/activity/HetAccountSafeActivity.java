/*
 * Shows the signed-in user's account page: user name, bound phone, bound email and a
 * change-password entry. start sends the user to login when there is no session. Otherwise
 * onResume runs each time the screen becomes visible: it shows the cached user info through
 * showUserInfo and calls loadBindings, whose result showBindings turns into row texts and the
 * isPhone and isEmail flags. showBindings also stores the "account_not_bind" preference, which
 * onClick reads to choose between BindAccountActivity and SetPwdActivity when an unbound phone or
 * email row is tapped.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.account.AccountRepository;
import com.calsalio.hetloginbizsdk.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.ui.sdk.ItemView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HetAccountSafeActivity extends GeneralBaseActivity {

    public static final String EXTRA_ACCOUNT_SAFE_KEY = HetAccountSafeActivity.class
            .getSimpleName();

    public static void start(final Activity activity) {
        if (!LoginModelImpl.isLoggedIn()) {// 检查是否登录
            // With no session the login screen opens instead and start returns, so this method
            // does not open the page without a session.
            HetLoginActivity.launchWithAccount((Context) activity, null);
            return;
        }

        Intent intent = new Intent(activity, HetAccountSafeActivity.class);
        // CLEAR_TOP reuses an existing instance in the task and closes the activities stacked
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    private ItemView account_name;
    private ItemView account_safe_mobile;
    private ItemView accountsafe_email;
    private ItemView accountsafe_changepwd;

    private TextView account_bind_info;

    private HetUserInfoBean userInfo; // 用户信息
    private String accountType;
    private String phone;
    private String mail;

    /**
     * These are the binding types as they appear in the server list; the screens launched from
     * onClick take 7 for phone and 8 for email, so these constants are not the same as those
     * arguments.
     */
    private final int MOBILE_BIND_TYPE = 6;// 手机号
    private final int EMAIL_BIND_TYPE = 7;// 邮箱

    /**
     * Set to true by showBindings when a matching binding arrives; onClick does nothing for a row
     * whose flag is true.
     */
    private boolean isPhone = false;
    private boolean isEmail = false;
    private boolean isName = false;
    private boolean isPwd = false;
    private boolean isLoad = false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    @Override
    public void initTopBar() {
        super.initTopBar();
        initTitle();
        account_name = (ItemView) findViewById(R.id.account_name);
        account_safe_mobile = (ItemView) findViewById(R.id.account_safe_mobile);
        accountsafe_email = (ItemView) findViewById(R.id.accountsafe_email);
        accountsafe_changepwd = (ItemView) findViewById(R.id.accountsafe_changepwd);

        account_bind_info = (TextView) findViewById(R.id.account_bind_info);

        setClickListeners(account_safe_mobile, accountsafe_email, accountsafe_changepwd);

    }

    @Override
    public void initData() {
    }


    @Override
    protected void onResume() {
        // Refreshing here rather than in initData means that returning from a bind or password
        // screen shows the new state.
        super.onResume();

        UserManager mUserManager = UserManager.getInstance();
        userInfo = mUserManager.getUserInfo();
        showUserInfo(userInfo);
        loadBindings();// 更新绑定信息
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.account_safe_mobile) {// 手机
            if (!isPhone) {// 未绑定手机：可以绑定
                // True when the last load of bindings returned an empty or null list.
                boolean isUnbindSuccess = SharePreferencesUtil.getBoolean(context, "account_not_bind");
                if (isUnbindSuccess) {// 本地缓存有未绑定账号,先绑定账号
                    BindAccountActivity.start(HetAccountSafeActivity.this, 7);
                } else {// 没有未绑定账号，直接设置密码，绑定手机
                    SetPwdActivity.start(HetAccountSafeActivity.this, null, null, 7);
                }
            }
        } else if (v.getId() == R.id.accountsafe_email) {// 邮箱
            if (!isEmail) {
                boolean isUnbindSuccess = SharePreferencesUtil.getBoolean(context, "account_not_bind");
                if (isUnbindSuccess) {// 本地缓存有未绑定账号,先绑定账号
                    BindAccountActivity.start(HetAccountSafeActivity.this, 8);
                } else {// 没有未绑定账号，直接设置密码，绑定邮箱
                    SetPwdActivity.start(HetAccountSafeActivity.this, null, null, 8);
                }
            }
        } else if (v.getId() == R.id.accountsafe_changepwd) {//修改密码
            ChangePwdActivity.start(this);
        }
    }


    /**
     * Finds the Bindings from server .
     */

    private void loadBindings() {
        AccountRepository loginSdk = new AccountRepository(this);

        // The request runs on the io scheduler and its result is delivered on the main thread,
        // where showBindings updates the views.
        loginSdk.listBindings("").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(this::onBindingsLoaded, this::onBindingsError);
    }


    void onBindingsLoaded(ApiResult apiResult) {
        // A non-zero code leaves the rows unchanged; the data is cast to a list of bindings
        // without a check.
        if (apiResult.getCode() == 0) {
            showBindings((List<AccountsBindedBean>) apiResult.getData());
        }
    }

    void onBindingsError(Throwable throwable) {
        //throwable 请求错误
        showToast(throwable.getMessage());
    }

    public void initTitle() {
        resetTopBar();
        setTopBarTitle(getString(R.string.login_title_account_safe));
    }

    /**
     * 界面调整
     */
    private void showBindings(List<AccountsBindedBean> accountsBindBeanList) {
        // 显示绑定的手机、邮箱
        account_safe_mobile.setRightText(getResources().getString(R.string.login_func_unbind));
        // Both rows are reset to unbound and tappable on every load, and the matching entries
        // below then overwrite this, so a binding missing from the new list shows as unbound
        // again.
        account_safe_mobile.setItem_showRightImage(true);
        account_safe_mobile.setClickable(true);
        accountsafe_email.setRightText(getResources().getString(R.string.login_func_unbind));
        accountsafe_email.setItem_showRightImage(true);
        accountsafe_email.setClickable(true);


        // An empty or null list sets the flag, which later sends a tap on an unbound row to
        // BindAccountActivity; a non-empty list clears the flag.
        if (accountsBindBeanList != null && accountsBindBeanList.size() > 0) {
            SharePreferencesUtil.putBoolean(context, "account_not_bind", false);
            for (AccountsBindedBean loginAccountResult : accountsBindBeanList) {
                // Phone: 6 邮箱 ：7
                int loginType = loginAccountResult.getType();
                String loginTag = loginAccountResult.getName();

                if (loginType == MOBILE_BIND_TYPE) {
                    this.isPhone = true;
                    phone = loginTag;
                    // An entry with an empty name still counts as bound but displays the unbound
                    // label text.
                    if (TextUtils.isEmpty(phone)) {
                        phone = getResources().getString(R.string.login_func_unbind);
                    }
                    account_safe_mobile.setRightText(phone);
                    account_safe_mobile.setItem_showRightImage(false);
                    // A bound row loses its arrow and stops taking taps.
                    account_safe_mobile.setClickable(false);
                } else if (loginType == EMAIL_BIND_TYPE) {
                    this.isEmail = true;
                    mail = loginTag;
                    if (TextUtils.isEmpty(mail)) {
                        mail = getResources().getString(R.string.login_func_unbind);
                    }
                    accountsafe_email.setRightText(mail);
                    accountsafe_email.setItem_showRightImage(false);
                    accountsafe_email.setClickable(false);
                }
            }
        } else {
            SharePreferencesUtil.putBoolean(context, "account_not_bind", true);
        }
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo(HetUserInfoBean userInfo) {
        if (userInfo != null) {
            account_name.setRightText(userInfo.getUserName());
            // A missing type becomes "0"; types "1" and "2" hide the change-password row and show
            // the binding info text, and every other value does the reverse.
            accountType = TextUtils.isEmpty(userInfo.getType()) ? "0" : userInfo.getType();

            if (accountType.equals("2") || accountType.equals("1")) {
                accountsafe_changepwd.setVisibility(View.GONE);
                account_bind_info.setVisibility(View.VISIBLE);
            } else {
                accountsafe_changepwd.setVisibility(View.VISIBLE);
                account_bind_info.setVisibility(View.GONE);
            }
        }
    }
}
