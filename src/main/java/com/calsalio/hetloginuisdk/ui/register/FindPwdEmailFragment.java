/*
 * Handles the email branch of password recovery. It reuses the email registration layout, hides
 * the terms controls, checks the typed address and asks the AccountPresenter2 presenter for a
 * verification code. The presenter answers through the PasswordContract.PasswordView callbacks:
 * showCodeSent opens the code-entry screen with the submitted address, and showError shows a
 * toast. The phone link hands control back to the hosting FindbackPwdActivity so it can swap to
 * phone recovery.
 */
package com.calsalio.hetloginuisdk.ui.register;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsalio.hetloginbizsdk.password.PasswordContract;
import com.calsalio.hetloginbizsdk.password.PasswordModelImpl;
import com.calsalio.hetloginbizsdk.presenter.AccountPresenter2;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginFragment;
import com.calsalio.hetloginuisdk.ui.activity.FindbackPwdActivity;
import com.calsalio.hetloginuisdk.ui.activity.InputVerycodeActivity;
import com.calsalio.hetloginuisdk.ui.widget.AutoCompleteEmailEdittext;

public class FindPwdEmailFragment extends BaseHetLoginFragment<AccountPresenter2, PasswordModelImpl> implements PasswordContract.PasswordView {


    private TextView mobileLink;
    private AutoCompleteEmailEdittext emailInput;
    private CheckBox        agreeCheckBox;
    private TextView        servicesText;
    private TextView        readText;
    private Button          nextButton;
    /**
     * Set on each send attempt and read later by showCodeSent and showError, so both use the
     * address that was submitted even if the field is edited while the request is pending.
     */
    private String          email;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_email_reg;
    }

    @Override
    protected void initViews(View view) {
        emailInput = (AutoCompleteEmailEdittext) view.findViewById(R.id.etRegisterAccount);
        agreeCheckBox = (CheckBox) view.findViewById(R.id.read_user_guide);
        readText = (TextView) view.findViewById(R.id.tv_reg_emial_read);
        servicesText = (TextView) view.findViewById(R.id.tv_reg_emial_services);
        mobileLink = (TextView) view.findViewById(R.id.tv_reg_mobile);
        nextButton = (Button) view.findViewById(R.id.btn_reg_email_next);
        // Recovery needs no terms agreement, so the checkbox and both texts that the shared layout
        // carries for registration are removed from the form.
        agreeCheckBox.setVisibility(View.GONE);
        servicesText.setVisibility(View.GONE);
        readText.setVisibility(View.GONE);
        mobileLink.setText(R.string.login_func_find_phone);
        setClickListeners(servicesText, mobileLink, nextButton);
    }

    @Override
    protected void initData() {
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The phone link asks the host to switch to find type 0; the cast throws
        // ClassCastException if the fragment sits in any activity other than FindbackPwdActivity.
        if (id == R.id.tv_reg_mobile) {
            ((FindbackPwdActivity) activity).switchFindType(0);
        } else if (id == R.id.btn_reg_email_next) {
            attemptSend();
        }
    }

    private void attemptSend() {
        email = emailInput.getText().toString();
        if (TextUtils.isEmpty(email)) {
            showToast(getResources().getString(R.string.login_email_nonnull));
            return;
        }
        if (!email.matches("^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z]\\.){1,4}[a-zA-Z]{2,4}$")) {
            showToast(getResources().getString(R.string.login_email_format_error));
            return;
        }

        presenter.requestVerifyCode("", email);
    }


    @Override
    public void showCodeSent() {
        // Mode 4 marks email recovery, apart from the 1, 2 and 3 passed by the other fragments in
        // this package.
        InputVerycodeActivity.start(activity, email,4);
    }

    @Override
    public void showResult(String str) {

    }

    @Override
    public void showPasswordUpdated() {

    }

    @Override
    public void showError(int code, String msg) {
        // For code 100021001 the server text is replaced by a local template: ** becomes the word
        // for email and ## the submitted address.
        if (code == 100021001) {
            msg = activity.getString(R.string.login_error_code_100021001).replace("**", getString(R.string.login_func_email)).replace("##",email);
        }
        showToast(msg);
    }
}
