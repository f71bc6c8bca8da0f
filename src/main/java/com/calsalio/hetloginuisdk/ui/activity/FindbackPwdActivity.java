/*
 * Shows the password-recovery forms in the shared login container, starting with the phone form.
 * Each switchFindType call swaps in a newly built fragment.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.register.FindPwdEmailFragment;
import com.calsalio.hetloginuisdk.ui.register.FindPwdMobileFragment;

/**
 * Find password: hosts the phone form (type 0, first) or the e-mail form (type 1).
 */
public class FindbackPwdActivity extends GeneralBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, FindbackPwdActivity.class));
    }

    @Override
    public int getLayoutId() {
        // Uses the same layout as HetRegisterActivity.
        return R.layout.activity_register_login;
    }

    @Override
    public void initData() {
        setTopBarTitle(getString(R.string.login_find_password));
        switchFindType(0);
    }

    /**
     * 0 shows the phone form, 1 the e-mail form.
     */
    public void switchFindType(int type) {
        // Any type other than 1 gives the phone form.
        Fragment fragment = type == 1 ? new FindPwdEmailFragment() : new FindPwdMobileFragment();
        // replace is used without addToBackStack, so Back leaves the activity instead of returning
        // to the previous form.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_login_container, fragment).commit();
    }
}
