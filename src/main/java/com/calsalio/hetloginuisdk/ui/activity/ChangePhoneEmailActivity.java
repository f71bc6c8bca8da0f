/*
 * Shows the currently bound account in masked form and offers a button to change it. start passes
 * the account string, and initData decides from its shape whether it is a mobile number or an
 * email. initData then sets the title, button and tip texts to match and records the choice in
 * isEmailAccount. A tap on the button opens SetPwdActivity with the account and type 8 for email
 * or 7 otherwise.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;

public class ChangePhoneEmailActivity extends GeneralBaseActivity {

    public static final String EXTRA_CHANGE_ACCOUNT_KEY = ChangePhoneEmailActivity.class
            .getSimpleName();
    /**
     * Stays false when neither pattern matches, so such accounts are sent on as type 7 when the
     * button is tapped.
     */
    private boolean isEmailAccount = false;

    public static void start(Context context, String account) {
        Intent intent = new Intent(context, ChangePhoneEmailActivity.class);
        intent.putExtra(EXTRA_CHANGE_ACCOUNT_KEY, account);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone_email;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.changephone_btn) {
            // Reads account and isEmailAccount, both set in initData.
            SetPwdActivity.start(this, account, null, isEmailAccount ? 8 : 7);
        }
    }

    private TextView changephone_tips;
    private TextView changephone_account;
    private Button changephone_btn;

    @Override
    public void initTopBar() {
        super.initTopBar();
        resetTopBar();
        changephone_tips = (TextView) findViewById(R.id.changephone_tips);
        changephone_account = (TextView) findViewById(R.id.changephone_account);
        changephone_btn = (Button) findViewById(R.id.changephone_btn);
        changephone_btn.setOnClickListener(this);
    }

    private String account;

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            account = intent.getStringExtra(EXTRA_CHANGE_ACCOUNT_KEY);
            if (!TextUtils.isEmpty(account)) {

                // Phone pattern: exactly 11 digits, made of one of the listed three-digit prefixes
                // followed by eight digits, e.g. 13812345678.
                if (account.matches("^((17[0-9])|(13[0-9])|(15[0-3,5-9])|(18[0-9])|(199)|(198)|(166)|(145)|(147))\\d{8}$")) {
                    isEmailAccount = false;
                    setTopBarTitle(getString(R.string.login_func_change_phone));
                    changephone_btn.setText(R.string.login_func_change_phone);
                    changephone_tips.setText(R.string.login_static_binded_phone);
                } else if (account.matches("^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z].){1,4}[a-zA-Z]{2,4}$")) {
                    isEmailAccount = true;
                    setTopBarTitle(getString(R.string.login_func_change_email));
                    changephone_btn.setText(R.string.login_func_change_email);
                    changephone_tips.setText(R.string.login_static_binded_email);
                }
                // Mask characters 3 to 6 of the account
                String endString = account.substring(0, 3) + "****" + account.substring(7);
                changephone_account.setText(endString);
            }
        }
    }
}
