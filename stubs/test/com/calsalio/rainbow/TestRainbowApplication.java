package com.calsalio.rainbow;

import com.calsalio.stub.StubCloudServer;

import java.io.File;

/**
 * The host's part for Robolectric (its test-application convention: Test + the manifest's
 * Application, same package): the host leaves ApplicationInfo.nativeLibraryDir unset, and Fresco's
 * SoLoader needs an existing folder there; and runs and tests point the host setting at the
 * stand-in cloud server before the app starts.
 */
public class TestRainbowApplication extends RainbowApplication {
    @Override
    public void onCreate() {
        File libs = new File(getFilesDir(), "lib");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
        StubCloudServer.start();
        super.onCreate();
    }
}
