/*
 * Handles the phone branch of password recovery. It reuses the phone registration layout, hides
 * the terms controls, checks the number against an inline pattern and asks the AccountPresenter2
 * presenter for a verification code. PasswordContract.PasswordView callbacks then open the
 * code-entry screen or show a toast. The email link switches the hosting FindbackPwdActivity to
 * email recovery, and it is shown only when the "userEmail" preference is true.
 */
package com.calsalio.hetloginuisdk.ui.register;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.password.PasswordContract;
import com.calsalio.hetloginbizsdk.password.PasswordModelImpl;
import com.calsalio.hetloginbizsdk.presenter.AccountPresenter2;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginFragment;
import com.calsalio.hetloginuisdk.ui.activity.FindbackPwdActivity;
import com.calsalio.hetloginuisdk.ui.activity.InputVerycodeActivity;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.ToastUtil2;

public class FindPwdMobileFragment extends BaseHetLoginFragment<AccountPresenter2, PasswordModelImpl> implements PasswordContract.PasswordView {


    private static final String TAG = "MobileFindPwdFragment";

    private CommonEditText phoneInput;
    private CheckBox       agreeCheckBox;
    private TextView       readText;
    private TextView       serverNotyText;
    private TextView       emailLink;
    private Button         nextButton;
    /**
     * Captured when a send is attempted, so showCodeSent and showError work with the number
     * actually submitted rather than the field's current text.
     */
    private String         phone;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mobile_reg;
    }

    @Override
    protected void initViews(View view) {
        phoneInput = (CommonEditText) view.findViewById(R.id.et_register_account);
        agreeCheckBox = (CheckBox) view.findViewById(R.id.cb_user_guide);
        readText = (TextView) view.findViewById(R.id.tvRegisterRead);
        serverNotyText = (TextView) view.findViewById(R.id.tvRegisterServerNoty);
        emailLink = (TextView) view.findViewById(R.id.tv_reg_email);
        nextButton = (Button) view.findViewById(R.id.btn_next);
        // INVISIBLE rather than GONE keeps the link's space in the layout, so the form does not
        // shift when email recovery is turned off.
        if (!SharePreferencesUtil.getBoolean(activity, "userEmail")) {
            emailLink.setVisibility(View.INVISIBLE);
        } else {
            emailLink.setVisibility(View.VISIBLE);
        }
        // These terms controls belong to the registration use of the layout and have no role in
        // recovery.
        agreeCheckBox.setVisibility(View.GONE);
        serverNotyText.setVisibility(View.GONE);
        readText.setVisibility(View.GONE);
        emailLink.setText(activity.getResources().getString(R.string.login_func_find_email));
        // Only the next button and the email link get listeners, so onClick needs no case for the
        // hidden views.
        setClickListeners(nextButton, emailLink);
    }

    @Override
    protected void initData() {
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The email link switches the host to find type 1, the counterpart of the 0 used by the
        // email fragment.
        if (id == R.id.btn_next) {
            attemptSend();
        } else if (id == R.id.tv_reg_email) {
            ((FindbackPwdActivity)activity).switchFindType(1);
        }
    }

    private void attemptSend() {
        phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil2.show(activity, getResources().getString(R.string.login_phone_nonnull));
            return;
        }
        // Requires exactly 11 digits whose leading two or three digits match one of the listed
        // prefixes. For example, 13812345678 is "138" plus eight digits and passes, while
        // 12012345678 fails because no prefix starts with 12.
        if (!phone.matches("^((17[0-9])|(13[0-9])|(15[0-3,5-9])|(18[0-9])|(199)|(198)|(166)|(145)|(147))\\d{8}$")) {
            ToastUtil2.show(activity, getResources().getString(R.string.login_phone_format_error));
            return;
        }

        // Reached only after both checks pass; the presenter's answer arrives later through
        // showCodeSent or showError.
        presenter.requestVerifyCode("", phone);
    }



    @Override
    public void showCodeSent() {
        // Mode 3 marks phone recovery for the code-entry screen.
        InputVerycodeActivity.start(activity, phone,3);
    }

    @Override
    public void showResult(String str) {

    }

    @Override
    public void showPasswordUpdated() {

    }

    @Override
    public void showError(int code, String msg) {
        // For code 100021001 the template's ** becomes the word for mobile and ## the stored
        // number, replacing the server text.
        if (code == 100021001) {
            msg = activity.getString(R.string.login_error_code_100021001).replace("**", getString(R.string.login_func_mobile)).replace("##",phone);

        }
        showToast(msg);
    }
}
