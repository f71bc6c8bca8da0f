/*
 * Drives the account-safety screens through Robolectric against the stub cloud server. Each test
 * adds a user, signs in through the login helper, starts HetAccountSafeActivity from a plain
 * activity and follows each screen it starts with next(). One test checks the bound-phone row,
 * then a password change that fails on a wrong old password and succeeds on the right one. The
 * other binds a new phone to an e-mail account and a new e-mail to a phone account, going through
 * the password, contact and verification-code screens in that order.
 */
package com.calsalio.hetloginuisdk;

import static com.calsalio.hetloginuisdk.HetLoginActivityTest.signIn;
import static com.calsalio.hetloginuisdk.HetLoginActivityTest.waitFor;
import static com.calsalio.hetloginuisdk.RegisterAndFindPasswordTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginuisdk.ui.activity.HetAccountSafeActivity;
import com.calsalio.stub.StubCloudServer;
import com.calsalio.stub.UserRoutes;
import com.calsalio.ui.sdk.ItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Account safety shows the bound phone; change password, wrong then right. */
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
        // The row fills in only after the user info arrives, so the test polls instead of reading
        // it straight away.
        waitFor(() -> "13600136000".equals(mobile.getRightText()));

        safe.findViewById(R.id.accountsafe_changepwd).performClick();
        Activity change = next(safe);
        ((EditText) change.findViewById(R.id.change_pwd_older)).setText("wrong1");
        ((EditText) change.findViewById(R.id.change_pwd_newpwd)).setText("new333");
        ((EditText) change.findViewById(R.id.change_pwd_newpwd_confirm)).setText("new333");
        change.findViewById(R.id.change_pwd_submit).performClick();
        TextView result = change.findViewById(R.id.change_pwd_result);
        waitFor(() -> result.getVisibility() == View.VISIBLE);
        // A wrong old password leaves the change screen open and shows the server's error text for
        // that code in the result view.
        assertEquals(change.getString(R.string.login_error_code_100021500), result.getText().toString());

        ((EditText) change.findViewById(R.id.change_pwd_older)).setText("abc123");
        change.findViewById(R.id.change_pwd_submit).performClick();
        // With the right old password the screen finishes itself; a later sign-in with "new333"
        // gives RESULT_OK, which shows the server now holds the new password.
        waitFor(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn("13600136000", "new333")).getResultCode());
    }

    /** Password first, then the new contact and its code: the bind is sent and the screen shows it. */
    @Test
    public void bindsANewPhoneAndANewEmail() {
        // The first call binds a phone to an e-mail account and the second an e-mail to a phone
        // account, so both the mobile row and the e-mail row are covered.
        bind("safety@test.example", R.id.account_safe_mobile, "13511135111");
        bind("13411134111", R.id.accountsafe_email, "bind-new@test.example");
    }

    private static void bind(String account, int row, String contact) {
        StubCloudServer.store().addUser(account, "abc123");
        // The login screen takes an e-mail account once this is set.
        SharePreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "userEmail", true);
        signIn(account, "abc123");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HetAccountSafeActivity.start(from);
        Activity safe = next(from);
        safe.findViewById(row).performClick();
        Activity setPwd = next(safe);
        ((EditText) setPwd.findViewById(R.id.et_password)).setText("abc123");
        setPwd.findViewById(R.id.btn_next).performClick();
        Activity bindAccount = next(setPwd);
        ((EditText) bindAccount.findViewById(R.id.bind_account)).setText(contact);
        bindAccount.findViewById(R.id.bind_next).performClick();
        Activity code = next(bindAccount);
        ((EditText) code.findViewById(R.id.et_verycode)).setText(UserRoutes.codeSentTo(contact));
        code.findViewById(R.id.btn_verycode_next).performClick();
        // The screen started after the code step has the same row id, and its right-hand text
        // shows the newly bound contact once it has loaded.
        ItemView bound = next(code).findViewById(row);
        waitFor(() -> contact.equals(bound.getRightText()));
        // the password went with the bind; the app's preferences keep no copy of it
        assertNull(SharePreferencesUtil.getString(RuntimeEnvironment.getApplication(), "bind_pwd"));
    }
}
