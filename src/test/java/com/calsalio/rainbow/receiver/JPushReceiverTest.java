/*
 * Checks that the push receiver stores the push registration id in ZalriViaCache when the app
 * starts, and that opening a notification starts a screen chosen by the "action" field of the JSON
 * extra. Every broadcast is followed by idling the main looper, so the receiver has run before the
 * started activity is read. Each getNextStartedActivity call removes the intent it returns, so
 * each check sees only what the broadcast just before it started.
 */
package com.calsalio.rainbow.receiver;

import android.app.Application;
import android.content.Intent;

import com.calsalio.message.sdk.ui.messageMain.HetMsgMainActivity;
import com.calsalio.rainbow.rebase.activity.NewMainActivity;
import com.zalrivia.library.basecore.cache.ZalriViaCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    /**
     * Builds a broadcast for the given push action that carries the JSON text under
     * JPushInterface.EXTRA_EXTRA. setPackage limits delivery to receivers inside this app.
     */
    private static Intent push(String action, String extra) {
        Intent intent = new Intent(action);
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        return intent;
    }

    @Test
    public void registrationIsKeptAndAnOpenedNotificationOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Runs the work posted while the application started, so the receiver has written the
        // registration id before the cache is read.
        ShadowLooper.idleMainLooper();
        // Push started with the app and told the receiver the registration id.
        assertEquals(JPushInterface.getRegistrationID(app), ZalriViaCache.getIntance().getValue("jpush_registration_id", ""));

        // Action 1200 is expected to open HetMsgMainActivity.
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"action\":\"1200\"}"));
        ShadowLooper.idleMainLooper();
        assertEquals(HetMsgMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Action 1400 opens nothing; a notification without extras opens the main screen.
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"action\":\"1400\"}"));
        ShadowLooper.idleMainLooper();
        // A null result means no activity was started after the previous call removed the last
        // intent.
        assertNull(shadowOf(app).getNextStartedActivity());
        // An empty extra string is expected to fall back to NewMainActivity.
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, ""));
        ShadowLooper.idleMainLooper();
        assertEquals(NewMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
