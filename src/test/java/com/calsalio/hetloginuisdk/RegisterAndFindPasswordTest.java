/*
 * Tests registering a phone number and recovering a password, both through the verify-code and
 * password screens. It also covers the agreement page, a wrong code and an already registered
 * number. This class holds the screen-following helpers the other login tests import: waitForStart
 * polls for the next intent an activity started, and next builds an activity from it. Together
 * they walk a chain of screens one click at a time. enterCodeAndPassword covers the shared tail of
 * both flows, reading the code UserRoutes recorded for the account.
 */
package com.calsalio.hetloginuisdk;

import static com.calsalio.hetloginuisdk.HetLoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetRegisterActivity;
import com.calsalio.hetloginuisdk.ui.activity.SetPersonalInfoActivity;
import com.calsalio.rainbow.rebase.activity.NewMainActivity;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.StubCloudServer;
import com.calsalio.stub.UserRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;

/** Register by phone, and find the password by phone, each with a verify code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndFindPasswordTest {

    /** The screen the given one started, built from the Intent it sent. */
    static Activity next(Activity from) {
        // The class to build is looked up from the intent's component name, so next works for any
        // screen without the caller naming it.
        Intent intent = waitForStart(from);
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A component naming no class on the test classpath fails the test.
            throw new AssertionError(e);
        }
    }

    static Intent waitForStart(Activity from) {
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call waits for a new
        // start; two calls for one start would time out.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Code screen then password screen: the code the stand-in sent, then the new password. */
    static Activity enterCodeAndPassword(Activity codeScreen, String account, String password) {
        ((EditText) codeScreen.findViewById(R.id.et_verycode)).setText(UserRoutes.codeSentTo(account));
        codeScreen.findViewById(R.id.btn_verycode_next).performClick();
        Activity setPwd = next(codeScreen);
        ((EditText) setPwd.findViewById(R.id.et_password)).setText(password);
        // Returns the password screen itself, because the two flows go on to different screens
        // from it.
        setPwd.findViewById(R.id.btn_next).performClick();
        return setPwd;
    }

    @Test
    public void registersByPhoneThenOpensTheProfileForm() {
        Activity login = Robolectric.buildActivity(HetLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Activity register = next(login);

        register.findViewById(R.id.btn_next).performClick();
        // Clicking next with no number only toasts the empty-phone message.
        assertEquals(register.getString(R.string.login_phone_nonnull), ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.et_register_account)).setText("13900139000");
        ((CheckBox) register.findViewById(R.id.cb_user_guide)).setChecked(true);
        register.findViewById(R.id.btn_next).performClick();

        Activity setPwd = enterCodeAndPassword(next(register), "13900139000", "abc123");
        Activity profile = next(setPwd);
        // A new registration leads to the personal-info form, and the account now exists in the
        // store.
        assertEquals(SetPersonalInfoActivity.class, profile.getClass());
        CloudStore.User user = StubCloudServer.store().user("13900139000");
        assertNotNull(user);
        // Save, and Skip on the same form, both go on to the app's main screen.
        ((EditText) profile.findViewById(R.id.et_nickName)).setText("Newbie");
        profile.findViewById(R.id.btn_finish).performClick();
        assertEquals(NewMainActivity.class.getName(), profile.getPackageManager()
                .resolveActivity(waitForStart(profile), 0).activityInfo.name);
        // Both buttons are clicked on the same form; each start is taken by its own waitForStart.
        profile.findViewById(R.id.tv_skip).performClick();
        assertEquals(NewMainActivity.class.getName(), profile.getPackageManager()
                .resolveActivity(waitForStart(profile), 0).activityInfo.name);
    }

    @Test
    public void theAgreementLinkLoadsItsPageFromTheAssets() throws Exception {
        Activity login = Robolectric.buildActivity(HetLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Activity register = next(login);
        register.findViewById(R.id.tvRegisterServerNoty).performClick();
        Activity page = next(register);
        // The page wraps its WebView in a container, so the WebView is taken as its first child.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webview)).getChildAt(0);
        String asset = Uri.parse(shadowOf(web).getLastLoadedUrl()).getLastPathSegment();
        // The last path segment of the loaded URL names an asset. Reading it whole with the \A
        // delimiter checks that it is the agreement page.
        assertTrue(new Scanner(page.getAssets().open(asset), "UTF-8").useDelimiter("\\A").next().contains("<title>User Agreement</title>"));
    }

    @Test
    public void findsThePasswordByPhoneAndLogsInWithTheNewOne() {
        StubCloudServer.store().addUser("13700137000", "old111");
        Activity login = Robolectric.buildActivity(HetLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_findpass).performClick();
        Activity find = next(login);
        ((EditText) find.findViewById(R.id.et_register_account)).setText("13700137000");
        find.findViewById(R.id.btn_next).performClick();

        Activity setPwd = enterCodeAndPassword(next(find), "13700137000", "new222");
        // After the new password is set, the flow starts the login screen with the account, and
        // signing in with the new password must succeed.
        Intent back = waitForStart(setPwd);
        assertEquals(HetLoginActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("13700137000", back.getStringExtra(HetLoginActivity.accountExtraKey));
        assertEquals(Activity.RESULT_OK, shadowOf(HetLoginActivityTest.signIn("13700137000", "new222")).getResultCode());
    }

    /** A wrong code keeps the code screen with its message; a registered number goes to login with it. */
    @Test
    public void wrongCodeAndTakenNumberGiveTheirMessages() {
        StubCloudServer.store().addUser("13200132000", "abc123");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HetRegisterActivity.start(from, "13200132000", 0);
        Activity register = next(from);
        ((CheckBox) register.findViewById(R.id.cb_user_guide)).setChecked(true);
        register.findViewById(R.id.btn_next).performClick();
        // A number already in the store sends the register screen straight to login with the
        // number filled in, skipping the code screen.
        Intent login = waitForStart(register);
        assertEquals(HetLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13200132000", login.getStringExtra(HetLoginActivity.accountExtraKey));

        HetRegisterActivity.start(from, "13100131000", 0);
        Activity again = next(from);
        ((CheckBox) again.findViewById(R.id.cb_user_guide)).setChecked(true);
        again.findViewById(R.id.btn_next).performClick();
        Activity code = next(again);
        ((EditText) code.findViewById(R.id.et_verycode)).setText("bad");
        code.findViewById(R.id.btn_verycode_next).performClick();
        // A code the server does not match shows the wrong-code error string, and the code screen
        // starts nothing further.
        waitFor(() -> code.getString(R.string.login_error_code_100021300).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(code).getNextStartedActivity());
    }
}
