/*
 * Handles the phone sign-up form, mirroring the email one. An account passed in the arguments is
 * pre-filled, and AccountTypeUtil.isMobile decides the number format. A ticked terms box is
 * required before the AccountPresenter asks for a registration code, shown with a loading prompt.
 * Callbacks open the code-entry screen, or for the already-registered code send the user to login
 * with the number and close the host. The email link shows only when the "userEmail" preference is
 * true and switches the host to email sign-up.
 */
package com.calsalio.hetloginuisdk.ui.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.presenter.AccountPresenter;
import com.calsalio.hetloginbizsdk.register.RegisterContract;
import com.calsalio.hetloginbizsdk.register.RegisterModelImpl;
import com.calsalio.hetloginbizsdk.util.AccountTypeUtil;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginFragment;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetRegisterActivity;
import com.calsalio.hetloginuisdk.ui.activity.InputVerycodeActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.UserWebViewActivity;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.ToastUtil2;

public class RegisterMobileFragment extends BaseHetLoginFragment<AccountPresenter, RegisterModelImpl> implements RegisterContract.RegisterView {

    private static final String TAG = RegisterMobileFragment.class.getSimpleName();


    private TextView emailLink;
    private TextView          serverNotyText;
    private CommonEditText    phoneInput;
    private CheckBox          agreeCheckBox;
    private Button            nextButton;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mobile_reg;
    }


    @Override
    protected void initViews(View view) {
        emailLink = (TextView) view.findViewById(R.id.tv_reg_email);
        agreeCheckBox = (CheckBox) view.findViewById(R.id.cb_user_guide);
        phoneInput = (CommonEditText) view.findViewById(R.id.et_register_account);
        serverNotyText = (TextView) view.findViewById(R.id.tvRegisterServerNoty);
        nextButton = (Button) view.findViewById(R.id.btn_next);
        // INVISIBLE keeps the link's layout space while email sign-up is disabled by the
        // preference.
        if (!SharePreferencesUtil.getBoolean(activity, "userEmail")) {
            emailLink.setVisibility(View.INVISIBLE);
        } else {
            emailLink.setVisibility(View.VISIBLE);
        }
        // The terms text is clickable here, unlike in the recovery use of this layout, where it is
        // hidden.
        setClickListeners(emailLink, serverNotyText, nextButton);
    }

    @Override
    protected void initData() {
        // Pre-fills the number from the "HetRegisterActivity" argument when the host supplies one.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String accout = bundle.getString("HetRegisterActivity");
            phoneInput.setText(accout);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Asks the host, which must be a HetRegisterActivity, to switch to register type 1.
        if (id == R.id.tv_reg_email) {
            ((HetRegisterActivity) activity).switchRegisterType(1);
        } else if (id == R.id.tvRegisterServerNoty) {
            UserWebViewActivity.start(activity);
        } else if (id == R.id.btn_next) {
            submitMobile();
        }
    }

    private void submitMobile() {
        String mobile = phoneInput.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil2.show(activity, getResources().getString(R.string.login_phone_nonnull));
            return;
        }
        // Format is judged by AccountTypeUtil.isMobile, not by the inline pattern the recovery
        // fragment uses.
        if (!AccountTypeUtil.isMobile(mobile)) {
            ToastUtil2.show(activity, getResources().getString(R.string.login_phone_format_error));
            return;
        }
        // The agreement check comes last, so emptiness and format errors take precedence.
        if (!agreeCheckBox.isChecked()) {
            ToastUtil2.show(activity, getResources().getString(R.string.login_agree_user_rules));
            return;
        }
        // The first argument is the loading prompt text that the presenter receives alongside the
        // number.
        presenter.requestRegisterCode(getResources().getString(R.string.login_prompt_loading), mobile);

    }


    @Override
    public void showRegisterSuccess(String msg) {


        // The server message is not shown here, unlike the email fragment; mode 1 marks phone
        // sign-up, and the number is re-read from the field.
        InputVerycodeActivity.start(activity, phoneInput.getText().toString(),1);
    }

    @Override
    public void showPasswordSuccess(String msg) {

    }

    @Override
    public void showBindSuccess(String msg) {

    }

    @Override
    public void showError(int code, String msg) {
        // Code 100021000 fills the template with the word for mobile and the typed number. With a
        // non-empty number it also opens login with that account and finishes the host.
        if (code == 100021000) {
            msg = getString(R.string.login_error_code_100021000).replace("**", getString(R.string.login_func_mobile)).replace("##",phoneInput.getText().toString());
            String account = phoneInput.getText().toString();
            if (!TextUtils.isEmpty(account)) {
                //跳到登录界面
                HetLoginActivity.launchWithAccount(getActivity(), account);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
        // Every error, including the already-registered case, ends with a toast.
        showToast(msg);
    }
}
