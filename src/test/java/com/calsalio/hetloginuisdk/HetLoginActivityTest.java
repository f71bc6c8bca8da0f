/*
 * Tests the login screen and holds two helpers the other login tests import. waitFor polls a
 * condition while running the main looper, and signIn logs in through the screen and waits for it
 * to finish. The tests cover password login with the empty-password toast, a wrong password and
 * WeChat sign-in without WeChat. They also cover QR login of another device, including a code from
 * another server. Accounts are added to StubCloudServer's store first, since the login screen
 * checks credentials there.
 */
package com.calsalio.hetloginuisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.share.manager.ShareManager2;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetQrLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetQrLoginVerifyActivity;
import com.calsalio.stub.StubCloudServer;
import com.calsalio.stub.UserRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Login with account and password, as the main screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class HetLoginActivityTest {

    /**
     * Polls done for up to 10 seconds, idling the main looper and sleeping 20 ms between checks so
     * work posted by callbacks gets to run. It fails with "timed out" if done never turns true; a
     * condition met after three rounds returns after about 60 ms.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        boolean ok;
        // The assignment keeps the last value of done, so a condition met right at the deadline
        // still passes.
        while (!(ok = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure rather than a silent early return.
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", ok);
    }

    /**
     * Fills both fields and clicks login without waiting, so callers can check failure paths where
     * the screen stays open.
     */
    private static HetLoginActivity logIn(String account, String password) {
        HetLoginActivity login = Robolectric.buildActivity(HetLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_input_phone_login)).setText(account);
        ((EditText) login.findViewById(R.id.edt_input_pass_login)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Signs in through the login screen; the screen closes with RESULT_OK on success. */
    static HetLoginActivity signIn(String account, String password) {
        // Blocks until the screen finishes; a wrong password never finishes it, and waitFor fails
        // after 10 seconds.
        HetLoginActivity login = logIn(account, password);
        waitFor(login::isFinishing);
        return login;
    }

    @Test
    public void logsInWithAccountAndPassword() {
        StubCloudServer.store().addUser("13800138000", "abc123");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // launchWithAccount only starts an intent from the caller; the test builds the login
        // screen from that intent to check the account extra fills the phone field.
        HetLoginActivity.launchWithAccount(from, "13800138000");
        Intent started = shadowOf(from).getNextStartedActivity();
        HetLoginActivity activity = Robolectric.buildActivity(HetLoginActivity.class, started).setup().get();

        assertEquals("13800138000", ((EditText) activity.findViewById(R.id.edt_input_phone_login)).getText().toString());
        activity.findViewById(R.id.btn_login).performClick();
        // With an empty password the click only toasts, and the toast is there at once without
        // waiting.
        assertEquals(activity.getString(R.string.login_input_pwd), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edt_input_pass_login)).setText("abc123");
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A finished login leaves the token and the server's user info in the shared managers,
        // which other tests read too.
        assertTrue(TokenManager.getInstance().isLogin());
        assertEquals("13800138000", UserManager.getInstance().getUserInfo().getPhone());
    }

    /** WeChat sign-in, offered once the app set WeChat's id, fails with its message where WeChat is not installed. */
    @Test
    public void weChatSignInFailsWithoutWeChat() {
        // Setting the WeChat app id and the useThirdAccount flag makes the login screen show the
        // WeChat button.
        new ShareManager2.ShareManagerBuilder(RuntimeEnvironment.getApplication()).setWeixin("wx-app-id", "wx-secret");
        SharePreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "useThirdAccount", true);
        HetLoginActivity login = Robolectric.buildActivity(HetLoginActivity.class).setup().get();
        View weChat = login.findViewById(R.id.login_weixin);
        assertEquals(View.VISIBLE, weChat.getVisibility());
        weChat.performClick();
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        // The test expects result code 202 after the failed WeChat attempt, along with the toast.
        assertEquals(202, shadowOf(login).getResultCode());
    }

    @Test
    public void aWrongPasswordGetsItsMessage() {
        StubCloudServer.store().addUser("13800138001", "abc123");
        HetLoginActivity login = logIn("13800138001", "abc124");
        waitFor(() -> login.getString(R.string.login_error_code_100021500).equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password keeps the login screen open, unlike the success path in signIn.
        assertFalse(login.isFinishing());
    }

    /** The code of a login waiting on another device, scanned and confirmed, signs that device in as this user. */
    @Test
    public void qrLoginSignsTheOtherDeviceIn() {
        StubCloudServer.store().addUser("13800138002", "abc123");
        signIn("13800138002", "abc123");
        // newScanLogin creates a pending login on the server. Its code goes into a URL under the
        // server's https address, as a scanner would read it.
        String code = UserRoutes.newScanLogin();
        HetQrLoginActivity qr = Robolectric.buildActivity(HetQrLoginActivity.class).setup().get();
        qr.onScanQRCodeSuccess(StubCloudServer.startHttps() + "/login/" + code);
        // The verify screen is started only after the code is checked, so the test waits for the
        // started intent before building it.
        waitFor(() -> shadowOf(qr).peekNextStartedActivity() != null);
        HetQrLoginVerifyActivity verify = Robolectric.buildActivity(HetQrLoginVerifyActivity.class, shadowOf(qr).getNextStartedActivity()).setup().get();
        verify.findViewById(R.id.btn_qr_login_confirm).performClick();
        waitFor(verify::isFinishing);
        assertEquals(verify.getString(R.string.het_qr_login_success), ShadowToast.getTextOfLatestToast());
        // The pending login now belongs to the signed-in user.
        assertEquals(StubCloudServer.store().user("13800138002"), UserRoutes.scanLoginUser(code));
    }

    /** A scanned login code of another server is refused with its message. */
    @Test
    public void qrLoginRefusesACodeOfAnotherServer() {
        HetQrLoginActivity qr = Robolectric.buildActivity(HetQrLoginActivity.class).setup().get();
        // A URL on a host other than the server is refused with the network-error toast, and the
        // QR screen finishes.
        qr.onScanQRCodeSuccess("https://other.example/v1/qrcode/uuid1");
        assertEquals(qr.getString(R.string.het_qr_scan_net_error), ShadowToast.getTextOfLatestToast());
        assertTrue(qr.isFinishing());
    }
}
