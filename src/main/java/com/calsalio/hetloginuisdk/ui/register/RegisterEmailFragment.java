/*
 * Handles the email sign-up form. An address passed in the arguments is pre-filled; on submit the
 * address must be non-empty, match the email pattern and have the terms box ticked before the
 * AccountPresenter asks for a registration code. RegisterContract.RegisterView callbacks then open
 * the code-entry screen, or, for the already-registered code, send the user to login with the
 * address. The other links switch the hosting HetRegisterActivity to phone sign-up or open the
 * terms page.
 */
package com.calsalio.hetloginuisdk.ui.register;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsalio.hetloginbizsdk.presenter.AccountPresenter;
import com.calsalio.hetloginbizsdk.register.RegisterContract;
import com.calsalio.hetloginbizsdk.register.RegisterModelImpl;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginFragment;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetRegisterActivity;
import com.calsalio.hetloginuisdk.ui.activity.InputVerycodeActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.UserWebViewActivity;
import com.calsalio.hetloginuisdk.ui.widget.AutoCompleteEmailEdittext;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.DialogCallbacks;
import com.calsalio.ui.sdk.ToastUtil2;

import java.util.regex.Pattern;

public class RegisterEmailFragment extends BaseHetLoginFragment<AccountPresenter, RegisterModelImpl> implements RegisterContract.RegisterView {


    private TextView                  mobileLink;
    private TextView                  servicesLink;
    private AutoCompleteEmailEdittext emailInput;
    private CheckBox                  agreeCheckBox;
    private Button                    nextButton;
    /**
     * Built once by setupDialog; its confirm action leads to the login screen.
     */
    private CommonDialog              dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_email_reg;
    }

    @Override
    protected void initViews(View view) {
        mobileLink = (TextView) view.findViewById(R.id.tv_reg_mobile);
        servicesLink = (TextView) view.findViewById(R.id.tv_reg_emial_services);
        nextButton = (Button) view.findViewById(R.id.btn_reg_email_next);
        emailInput = (AutoCompleteEmailEdittext) view.findViewById(R.id.etRegisterAccount);
        agreeCheckBox = (CheckBox) view.findViewById(R.id.read_user_guide);
        setClickListeners(mobileLink, nextButton, servicesLink);
    }

    @Override
    protected void initData() {
        // The host can pass a starting account under the key "HetRegisterActivity"; without
        // arguments the field stays as the layout left it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String accout = bundle.getString("HetRegisterActivity");
            emailInput.setText(accout);
        }
        // Runs after initViews, because the dialog's confirm callback reads emailInput.
        setupDialog();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Switches the host to register type 0; the cast requires the host to be a
        // HetRegisterActivity.
        if (id == R.id.tv_reg_mobile) {

            ((HetRegisterActivity) activity).switchRegisterType(0);
        } else if (id == R.id.tv_reg_emial_services) {
            // The services text opens the user terms page.
            UserWebViewActivity.start(activity);


        } else if (id == R.id.btn_reg_email_next) {
            submitEmail();
        }
    }


    private void submitEmail() {
        String email = emailInput.getText().toString();
        if (TextUtils.isEmpty(email)) {
            ToastUtil2.show(activity, getResources().getString(R.string.login_email_nonnull));
            return;
        }
        else if (!Pattern.compile("^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z]\\.){1,4}[a-zA-Z]{2,4}$").matcher(email).matches()) {
            ToastUtil2.show(activity, getResources().getString(R.string.login_email_format_error));
            return;
        }
        else if (!agreeCheckBox.isChecked()) {
            ToastUtil2.show(activity, getResources().getString(R.string.login_agree_user_rules));
            return;
        }
        sendRegisterCode(email);

    }

    private void sendRegisterCode(String email) {

        presenter.requestRegisterCode("",email);
    }

    /**
     * The null check reuses an existing dialog, so calling this again only resets its type, text
     * and callback.
     */
    private void setupDialog() {
        if (dialog == null) {
            dialog = new CommonDialog(activity);
        }
        dialog.setDialogType(CommonDialog.DialogType.OnlyTitle);
        dialog.setConfirmText(getString(R.string.login_common_sure));
        dialog.setDialogCallback(new DialogCallbacks.DialogClickListener() {
            @Override
            public void onConfirmClick(String... strings) {
                // Reads the field at confirm time and opens login in LaunchMode.ONE with that
                // address before closing the dialog.
                HetLoginActivity.launch((FragmentActivity) activity, HetLoginActivity.LaunchMode.ONE,emailInput.getText().toString(),0);
                dialog.dismiss();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    @Override
    public void showRegisterSuccess(String msg) {
        // The server message is optional: an empty one gives no toast, but the code-entry screen
        // opens either way.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil2.show(activity, msg);
        }
        // Mode 2 marks email sign-up; the address is re-read from the field here, not stored at
        // submit time.
        InputVerycodeActivity.start(activity, emailInput.getText().toString(), 2);
    }

    @Override
    public void showPasswordSuccess(String msg) {

    }

    @Override
    public void showBindSuccess(String msg) {

    }

    @Override
    public void showError(int code, String msg) {
        // Code 100021000 gets a template with ** set to the word for email and ## to the address.
        // A non-empty address also opens login with it and finishes the host, and the toast below
        // still shows.
        if (code == 100021000) {
            String account = emailInput.getText().toString();
            msg = getString(R.string.login_error_code_100021000).replace("**", getString(R.string.login_func_email)).replace("##",emailInput.getText().toString());

            if (!TextUtils.isEmpty(account)) {
                //跳到登录界面
                HetLoginActivity.launchWithAccount(getActivity(), account);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
        showToast(msg);
    }
}
