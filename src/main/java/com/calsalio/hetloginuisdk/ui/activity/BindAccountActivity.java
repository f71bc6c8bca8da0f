/*
 * Collects a new phone number or email address to bind, with the form chosen by the integer type
 * passed to start: 7 shows the phone form, 8 the email form, and 7 is also used when no extra is
 * present. initTopBar binds the views and stores the type in accountType, which submitAccount and
 * both result handlers read later. A tap on the next button runs submitAccount, which trims and
 * validates the input and then calls requestVerifyCode. onVerifyCodeSent opens the code-entry
 * screen on success, and onVerifyCodeError shows a message.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.account.AccountRepository;
import com.calsalio.hetloginbizsdk.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.util.AccountTypeUtil;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.ToastUtil2;

import rx.functions.Action1;

public class BindAccountActivity extends GeneralBaseActivity {
    /**
     * Extra key equal to the simple class name; start writes the type under it and initTopBar
     * reads it back.
     */
    public static final String EXTRA_BIND_ACCOUNT_KEY = BindAccountActivity.class
            .getSimpleName();

    /**
     * Set only in initTopBar; a value other than 7 or 8 keeps the layout's default texts and skips
     * the format checks in submitAccount.
     */
    private int accountType;

    /**
     * Callers in this document pass 7 from the phone row and 8 from the email row.
     */
    public static void start(Context context, int accountType) {
        Intent intent = new Intent(context, BindAccountActivity.class);
        intent.putExtra(BindAccountActivity.EXTRA_BIND_ACCOUNT_KEY, accountType);
        context.startActivity(intent);
    }

    private TextView etArea;
    private CommonEditText bind_account;
    private TextView bind_tips;
    private Button bind_next;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bindaccount;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initTopBar() {
        super.initTopBar();
        resetTopBar();

        etArea = (TextView) findViewById(R.id.etArea);
        bind_account = (CommonEditText) findViewById(R.id.bind_account);
        bind_tips = (TextView) findViewById(R.id.bind_tips);
        bind_next = (Button) findViewById(R.id.bind_next);
        // The activity itself is the click listener, and onClick filters by view id.
        bind_next.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            // The default of 7 means a missing extra falls back to the phone form.
            accountType = intent.getIntExtra(EXTRA_BIND_ACCOUNT_KEY, 7);

            if (accountType == 7) {// 手机
                setTopBarTitle(getString(R.string.login_static_input_phone));
                etArea.setText(R.string.login_func_area_number);
                bind_account.setHint(R.string.login_static_input_newphone);
                // Only the phone form changes the input type; the email form keeps whatever input
                // type the layout declares.
                bind_account.setInputType(InputType.TYPE_CLASS_PHONE);
                bind_tips.setText(R.string.login_static_newphone_enable);
            } else if (accountType == 8) {// 邮箱
                setTopBarTitle(getString(R.string.login_static_input_email));
                etArea.setText(R.string.login_title_email);
                bind_account.setHint(R.string.login_static_input_newemail);
                bind_tips.setText(R.string.login_static_newemail_enable);
            }
        }
    }

    @Override
    public void initData() {
        UserManager mUserManager = UserManager.getInstance();
        if (LoginModelImpl.isLoggedIn()) {
            mUserManager.getUserInfo();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bind_next) {
            submitAccount();
        }

    }

    private void submitAccount() {
        // Trimmed, so an entry of only spaces counts as empty.
        String account = bind_account.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            // The hint doubles as the prompt, e.g. the new-phone hint when accountType is 7.
            ToastUtil2.show(this, bind_account.getHint().toString());
            return;
        } else {
            // Format checks run only for types 7 and 8; any other type goes straight to the
            // request.
            if (accountType == 7) {
                boolean isPhone = AccountTypeUtil.isMobile(account);
                if (!isPhone) {
                    String errorPhone = getResources().getString(R.string.login_phone_format_error);
                    ToastUtil2.show(this, errorPhone);
                    return;
                }
            } else if (accountType == 8) {
                boolean isEmail = AccountTypeUtil.isEmail(account);
                if (!isEmail) {
                    String errorEmail = getResources().getString(R.string.login_email_format_error);
                    ToastUtil2.show(this, errorEmail);
                    return;
                }
            }
        }
        requestVerifyCode(account);
    }

    /**
     * Requests a verification code for the account from the server.
     */

    private void requestVerifyCode(final String account) {
        AccountRepository loginSdk = new AccountRepository(this);
        // Success and failure are handled by callback objects built around this activity, and the
        // success callback is also given the trimmed account.
        loginSdk.getVeriCode(account, "").subscribe(BindAccountResultCallback.create(this, account), BindAccountErrorCallback.create(this));
    }

    void onVerifyCodeSent(String account, ApiResult apiResult) {
        // Only code 0 moves on, passing the account and accountType to the code-entry screen; any
        // other code does nothing here.
        if (apiResult.getCode() == 0) {
            InputVerycodeActivity.start(BindAccountActivity.this, account, accountType);
        }
        // 发送验证码请求成功会自动跳转到验证界面
    }

    void onVerifyCodeError(Throwable throwable) {
        // Expects an ApiException; any other Throwable would make this cast throw.
        ApiException ex = (ApiException) throwable;
        String tips_msg = throwable.getMessage();
        // For error 100021000 the template's ** becomes the mobile or email label and ## the
        // field's current untrimmed text; other codes, or types besides 7 and 8, keep the
        // exception message.
        if (ex.getCode() == 100021000) {
            if (accountType == 7) {
                tips_msg = getString(R.string.login_error_code_100021000)
                        .replace("**", getString(R.string.login_func_mobile))
                        .replace("##", bind_account.getText().toString());
            } else if (accountType == 8) {
                tips_msg = getString(R.string.login_error_code_100021000)
                        .replace("**", getString(R.string.login_func_email))
                        .replace("##", bind_account.getText().toString());
            }
        }
        tips(tips_msg);
    }
}
