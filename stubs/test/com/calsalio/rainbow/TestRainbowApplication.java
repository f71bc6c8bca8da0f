package com.calsalio.rainbow;

import com.calsalio.stub.StubCloudServer;
import com.calsalio.udp.core.smartlink.SmartLinkManager;

import java.io.File;

/**
 * The host's part for Robolectric (its test-application convention: Test + the manifest's
 * Application, same package): the host leaves ApplicationInfo.nativeLibraryDir unset, and Fresco's
 * SoLoader needs an existing folder there; and runs and tests point the host setting at the
 * stand-in cloud server, and the device broadcast setting at 127.0.0.1, before the app starts.
 */
public class TestRainbowApplication extends RainbowApplication {
    @Override
    public void onCreate() {
        File libs = new File(getFilesDir(), "lib");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
        StubCloudServer.start();
        System.setProperty(SmartLinkManager.BROADCAST_PROPERTY, "127.0.0.1");
        super.onCreate();
    }
}
