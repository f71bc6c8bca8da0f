/*
 * Lets a signed-in user change the password through three password fields, each with a checkbox
 * that shows or hides its text. initTopBar binds the views and wires the text watchers, the
 * toggles and the submit click. onClick validates the fields in a fixed order, and only when every
 * check passes does changePwd send the old and new passwords to the account repository.
 * onChangeSuccess closes the screen on result code 0, and onChangeError shows either an inline
 * message or a toast. change_pwd_result is the shared inline error line: validation shows it and
 * the text watchers hide it.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.account.AccountRepository;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.ToastUtil2;

/**
 * 修改密码
 */
public class ChangePwdActivity extends GeneralBaseActivity {

    public static final String EXTRA_CHANGE_PWD_KEY = ChangePwdActivity.class.getSimpleName();

    public static void start(Context context) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    private CommonEditText change_pwd_older;
    private CommonEditText change_pwd_newpwd;
    private CommonEditText change_pwd_newpwd_confirm;
    private CheckBox iv_change_pwd_older;
    private CheckBox iv_change_pwd_newpwd;
    private CheckBox iv_change_pwd_newpwd_confirm;
    private TextView change_pwd_result;
    private Button change_pwd_submit;
    /**
     * Cursor position saved across an input-type switch in onCheckedChanged.
     */
    private int lastEditPostion;


    @Override
    public void initTopBar() {
        super.initTopBar();
        initTitle();

        change_pwd_older = (CommonEditText) findViewById(R.id.change_pwd_older);
        change_pwd_newpwd = (CommonEditText) findViewById(R.id.change_pwd_newpwd);
        change_pwd_newpwd_confirm = (CommonEditText) findViewById(R.id.change_pwd_newpwd_confirm);
        iv_change_pwd_older = (CheckBox) findViewById(R.id.iv_change_pwd_older);
        iv_change_pwd_newpwd = (CheckBox) findViewById(R.id.iv_change_pwd_newpwd);
        iv_change_pwd_newpwd_confirm = (CheckBox) findViewById(R.id.iv_change_pwd_newpwd_confirm);
        change_pwd_result = (TextView) findViewById(R.id.change_pwd_result);
        change_pwd_submit = (Button) findViewById(R.id.change_pwd_submit);

        watchInput(change_pwd_older);
        watchInput(change_pwd_newpwd);
        watchInput(change_pwd_newpwd_confirm);

        toggleListen(iv_change_pwd_older);
        toggleListen(iv_change_pwd_newpwd);
        toggleListen(iv_change_pwd_newpwd_confirm);

        change_pwd_submit.setOnClickListener(this);
    }

    private void toggleListen(CheckBox cb) {
        // The lambda captures cb so one handler can tell which of the three toggles fired.
        cb.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChanged(cb, buttonView, isChecked));
    }

    void onCheckedChanged(CheckBox cb, CompoundButton buttonView, boolean isChecked) {
        CommonEditText changePwdEditText = null;
        // Maps each toggle to its field by view id; toggleListen is called only for these three
        // checkboxes, so one branch always matches.
        if (cb.getId() == R.id.iv_change_pwd_older) {
            changePwdEditText = change_pwd_older;

        } else if (cb.getId() == R.id.iv_change_pwd_newpwd) {
            changePwdEditText = change_pwd_newpwd;

        } else if (cb.getId() == R.id.iv_change_pwd_newpwd_confirm) {
            changePwdEditText = change_pwd_newpwd_confirm;
        }
        // Changing the input type can move the cursor, so its position is saved here and restored
        // afterwards; a cursor after the fourth character stays there when the text is revealed.
        lastEditPostion = changePwdEditText.getSelectionStart();
        if (isChecked) {
            // Checked shows the text in plain form, and unchecked masks it again.
            changePwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            changePwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        changePwdEditText.setSelection(lastEditPostion);
    }

    private void watchInput(final CommonEditText et) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing any of the three fields hides the previous error line; edits that leave
                // text in the field keep it as it is.
                if (TextUtils.isEmpty(et.getText().toString())) {
                    change_pwd_result.setVisibility(View.GONE);
                }
            }
        });
    }

    public void initTitle() {
        resetTopBar();
        setTopBarTitle(getString(R.string.login_title_change_password));
    }

    private String oldpwd;
    private String newpwd;
    private String newpwd_confirm;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Stored in fields so that changePwd can read them after validation.
        oldpwd = change_pwd_older.getText().toString();
        newpwd = change_pwd_newpwd.getText().toString();
        newpwd_confirm = change_pwd_newpwd_confirm.getText().toString();

        // Only the first failing check is reported: empty fields by toast, format and mismatch
        // errors on the inline line.
        if (TextUtils.isEmpty(oldpwd)) {
            ToastUtil2.show(ChangePwdActivity.this, getString(R.string.login_currentpwd_nonull));
        } else if (TextUtils.isEmpty(newpwd)) {
            ToastUtil2.show(ChangePwdActivity.this, getString(R.string.login_newpwd_nonull));
        } else if (TextUtils.isEmpty(newpwd_confirm)) {
            ToastUtil2.show(ChangePwdActivity.this, getString(R.string.login_newpwd_confirm_nonull));
        } else if (!oldpwd.matches("[a-zA-Z0-9]{6,20}")) {
            change_pwd_result.setText(getString(R.string.login_static_oldpwd_error));
            change_pwd_result.setVisibility(View.VISIBLE);
        } else if (!newpwd.equals(newpwd_confirm)) {
            change_pwd_result.setText(getString(R.string.login_newpwd_conflit));
            change_pwd_result.setVisibility(View.VISIBLE);
        } else if (!(newpwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$") && newpwd_confirm.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$"))) {
            change_pwd_result.setText(getString(R.string.login_static_newpwd_error));
            change_pwd_result.setVisibility(View.VISIBLE);
        } else if (newpwd.equals(newpwd_confirm)) {
            changePwd();
        }
    }

    private void changePwd() {
        AccountRepository loginSdk = new AccountRepository(this);
        String userToken = "";
        // The results come back through onChangeSuccess and onChangeError.
        loginSdk.updatePassword(oldpwd, newpwd, userToken).
                subscribe(this::onChangeSuccess, this::onChangeError);
    }

    void onChangeSuccess(ApiResult apiResult) {
        // A non-zero code leaves the screen open with no message.
        if (apiResult.getCode() == 0) {
            tips(getString(R.string.login_pwd_change_success));
            finish();
        }
    }

    void onChangeError(Throwable throwable) {
        ApiException ex = (ApiException) throwable;
        // Error 100021500 gets a fixed inline message under the form; every other error is shown
        // as a toast of the exception message. The cast expects an ApiException.
        if (ex.getCode() == 100021500) {
            change_pwd_result.setText(getString(R.string.login_error_code_100021500));
            change_pwd_result.setVisibility(View.VISIBLE);
        } else {
            String message = throwable.getMessage();
            tips(message);
        }
    }
}
