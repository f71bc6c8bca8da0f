package com.calsalio.hetloginuisdk;

import static com.calsalio.hetloginuisdk.HetLoginActivityTest.signIn;
import static com.calsalio.hetloginuisdk.HetLoginActivityTest.waitFor;
import static com.calsalio.hetloginuisdk.RegisterAndFindPasswordTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.hetloginuisdk.ui.activity.HetAccountSafeActivity;
import com.calsalio.stub.StubCloudServer;
import com.calsalio.ui.sdk.ItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 10: account safety shows the bound phone; change password, wrong then right. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafetyTest {

    @Test
    public void showsTheBoundPhoneAndChangesThePassword() {
        StubCloudServer.store().addUser("13600136000", "abc123");
        signIn("13600136000", "abc123");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HetAccountSafeActivity.start(from);
        Activity safe = next(from);
        ItemView mobile = safe.findViewById(R.id.account_safe_mobile);
        waitFor(() -> "13600136000".equals(mobile.getRightText()));

        safe.findViewById(R.id.accountsafe_changepwd).performClick();
        Activity change = next(safe);
        ((EditText) change.findViewById(R.id.change_pwd_older)).setText("wrong1");
        ((EditText) change.findViewById(R.id.change_pwd_newpwd)).setText("new333");
        ((EditText) change.findViewById(R.id.change_pwd_newpwd_confirm)).setText("new333");
        change.findViewById(R.id.change_pwd_submit).performClick();
        TextView result = change.findViewById(R.id.change_pwd_result);
        waitFor(() -> result.getVisibility() == View.VISIBLE);
        assertEquals(change.getString(R.string.login_error_code_100021500), result.getText().toString());

        ((EditText) change.findViewById(R.id.change_pwd_older)).setText("abc123");
        change.findViewById(R.id.change_pwd_submit).performClick();
        waitFor(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn("13600136000", "new333")).getResultCode());
    }
}
