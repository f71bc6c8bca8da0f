/*
 * One instance per process. autoConnectAp starts false and nothing shown here sets it.
 * gotoConnectAp opens the system Wi-Fi settings so the user can join the access point by hand.
 */
package com.calsalio.bind.ui.ap;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/** Whether the app joins a device's access point itself, and the Wi-Fi page for joining by hand. */
public class ApConnectHelper {
    private static ApConnectHelper instance;
    private boolean autoConnectAp;

    public static synchronized ApConnectHelper getInstance() {
        if (instance == null) {
            instance = new ApConnectHelper();
        }
        return instance;
    }

    public boolean isAutoConnectAp() {
        return autoConnectAp;
    }

    public void gotoConnectAp(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
