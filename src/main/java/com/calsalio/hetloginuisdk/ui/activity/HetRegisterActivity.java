/*
 * Hosts one of two registration forms in a single container. start packs the account and the form
 * type into the intent, initData unpacks them, and switchRegisterType builds a fresh fragment that
 * carries the account and swaps it in.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.register.RegisterEmailFragment;
import com.calsalio.hetloginuisdk.ui.register.RegisterMobileFragment;

/**
 * Registration: hosts the phone form (type 0) or the e-mail form (type 1), each prefilled with the
 * given account under the "HetRegisterActivity" argument.
 */
public class HetRegisterActivity extends GeneralBaseActivity {
    private String account;

    public static void start(Context context, String account, int type) {
        Intent intent = new Intent(context, HetRegisterActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_login;
    }

    @Override
    public void initData() {
        setTopBarTitle(getString(R.string.login_register));
        account = getIntent().getStringExtra("account");
        // A missing type gives 0, the phone form.
        switchRegisterType(getIntent().getIntExtra("type", 0));
    }

    /**
     * 0 shows the phone form, 1 the e-mail form.
     */
    public void switchRegisterType(int type) {
        // Any type other than 1 gives the phone form. Each call builds a new fragment, so text
        // typed into the old form is lost.
        Fragment fragment = type == 1 ? new RegisterEmailFragment() : new RegisterMobileFragment();
        Bundle args = new Bundle();
        // The account is null here when the intent carried none.
        args.putString("HetRegisterActivity", account);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_login_container, fragment).commit();
    }
}
