/*
 * Checks BleUtils.requestEnable, which asks the user to turn Bluetooth on through the library's
 * ShadowActivity and reports the answer to an EnableCallback. Each test starts with Bluetooth LE
 * present and the adapter off, and results land in outcome. The ShadowActivity under test is the
 * library's own class, while shadowOf(...) returns Robolectric's shadows, which are a different
 * thing with a similar name.
 */
package com.zalrivia.library.ble.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * BleUtils.requestEnable asks the system to switch Bluetooth on through the hidden ShadowActivity
 * and reports the user's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ShadowActivityTest {
    private Application app;
    /**
     * A one-slot array, so the anonymous callback can write the latest result: "on", or "fail "
     * with its code.
     */
    private final String[] outcome = new String[1];
    private final BleUtils.EnableCallback callback = new BleUtils.EnableCallback() {
        @Override
        public void onSuc() {
            outcome[0] = "on";
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            outcome[0] = "fail " + errCode;
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    }

    private ShadowActivity openShadow() {
        BleUtils.requestEnable(app, callback);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShadowActivity.class.getName(), started.getComponent().getClassName());
        // Only create runs, yet the enable request is waiting afterwards, so ShadowActivity sends
        // it while being created.
        return Robolectric.buildActivity(ShadowActivity.class, started).create().get();
    }

    @Test
    public void asksTheSystemAndReportsYes() {
        ShadowActivity activity = openShadow();
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(0x111, request.requestCode);

        // Robolectric hands the result to the activity's onActivityResult; RESULT_OK gives onSuc,
        // and the activity then finishes.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("on", outcome[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedRequestFails() {
        ShadowActivity activity = openShadow();
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // A cancelled request gives error code -2.
        assertEquals("fail -2", outcome[0]);
    }

    @Test
    public void enabledOrUnsupportedNeedNoScreen() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleUtils.requestEnable(app, callback);
        // An adapter that is already on gives onSuc without a screen.
        assertEquals("on", outcome[0]);

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        BleUtils.requestEnable(app, callback);
        // Without Bluetooth LE the request fails with -1, and neither case starts an activity.
        assertEquals("fail -1", outcome[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
