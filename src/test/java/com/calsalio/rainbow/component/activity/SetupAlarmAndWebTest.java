/*
 * Covers the settings screen and what it opens: the alarm screen and its phone-number checks, the
 * share page's URL loading and its bridge call, the about page's texts, and the sign-out that
 * clears the stored push id. A settings action is followed by reading the next started intent with
 * next and starting that activity by hand, because Robolectric records the start but does not
 * launch the activity. Effects on the server are read back through SleepRoutes, after waitUntil
 * where the request completes later.
 */
package com.calsalio.rainbow.component.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.calsalio.rainbow.R;
import com.calsalio.rainbow.rebase.activity.AlarmActivity;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.SleepRoutes;

import com.calsalio.rainbow.api.PushApi;
import com.zalrivia.library.basecore.cache.ZalriViaCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.calsalio.rainbow.AppTestSupport.click;
import static com.calsalio.rainbow.AppTestSupport.next;
import static com.calsalio.rainbow.AppTestSupport.signIn;
import static com.calsalio.rainbow.AppTestSupport.start;
import static com.calsalio.rainbow.AppTestSupport.texts;
import static com.calsalio.rainbow.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetupAlarmAndWebTest {

    @Test
    public void setupOpensTheAlarmWhichSavesAValidPhoneOnly() {
        CloudStore.User user = signIn();
        SleepSetupActivity setup = start(SleepSetupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SleepSetupActivity.class));
        setup.findViewById(R.id.btn_setup_alarm).performClick();
        // next returns the intent the click recorded, which is checked for its target class before
        // it is used.
        Intent open = next(setup);
        assertEquals(AlarmActivity.class.getName(), open.getComponent().getClassName());

        AlarmActivity alarm = start(AlarmActivity.class, open);
        EditText phone = alarm.findViewById(R.id.et_alarm_phone);
        // An empty phone fails first with the non-null message, and the five-digit one below fails
        // the format check.
        phone.setText("");
        click(alarm, alarm.getString(R.string.alarm_sure));
        assertEquals(alarm.getString(R.string.login_phone_nonnull), ShadowToast.getTextOfLatestToast());
        phone.setText("12345");
        click(alarm, alarm.getString(R.string.alarm_sure));
        assertEquals(alarm.getString(R.string.login_phone_format_error), ShadowToast.getTextOfLatestToast());

        // An eleven-digit number passes both checks and is saved, and the screen finishes only
        // after that.
        phone.setText("13800138000");
        click(alarm, alarm.getString(R.string.alarm_sure));
        waitUntil(alarm::isFinishing);
        assertEquals("13800138000", SleepRoutes.emergencyPhone(user));
    }

    @Test
    public void sharePageLoadsItsAddress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JsShareActivity1.class);
        intent.putExtra("title", "Sleep week");
        intent.putExtra("url", "https://sleep.example/week");
        JsShareActivity1 page = start(JsShareActivity1.class, intent);
        WebView web = page.findViewById(R.id.webview);
        // startsWith lets the loaded address carry anything the page appends after the given URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://sleep.example/week"));
    }

    @Test
    public void thePagesShareCallFromItsOwnThreadOpensTheShareDialog() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JsShareActivity1.class);
        intent.putExtra("url", "https://sleep.example/week");
        JsShareActivity1 page = start(JsShareActivity1.class, intent);
        // The page calls the bridge on a thread of its own, as a WebView does.
        Throwable[] thrown = new Throwable[1];
        Thread js = new Thread(() -> {
            try {
                page.share("{}");
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        js.start();
        js.join();
        // join before the check makes the thread's write visible here, and null means share did
        // not throw when called off the main thread.
        assertNull(thrown[0]);
        // The dialog shows up later, so it is polled for rather than asserted at once.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void setupOpensAboutWithTheAppsOwnTexts() {
        signIn();
        SleepSetupActivity setup = start(SleepSetupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SleepSetupActivity.class));
        setup.findViewById(R.id.btn_app_about).performClick();
        SleepAboutActivity about = start(SleepAboutActivity.class, next(setup));
        // The app name and the version 1.0.2 must appear on consecutive lines.
        assertTrue(texts(about).contains(about.getString(R.string.app_name) + "\n1.0.2"));
        assertTrue(texts(about).contains(about.getString(R.string.about_app_info1)));
    }

    @Test
    public void signingOutUnbindsThePushIdTheReceiverKept() {
        CloudStore.User user = signIn();
        SleepSetupActivity setup = start(SleepSetupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SleepSetupActivity.class));
        // The id the receiver kept in the cache, or empty when none was kept; binding it first
        // gives the sign-out something to clear.
        String pushId = ZalriViaCache.getIntance().getValue("jpush_registration_id", "");
        PushApi.bindPush(setup, pushId);
        waitUntil(() -> pushId.equals(SleepRoutes.pushId(user)));

        setup.findViewById(R.id.btn_setup_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sign-out removes the user's push id on the server, read back as null.
        waitUntil(() -> SleepRoutes.pushId(user) == null);
    }
}
