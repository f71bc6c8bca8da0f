/*
 * Runs the in-app update flow against StubCloudServer, with SocialRoutes setting which release the
 * server reports. The about screen asks for the release when it is set up. A newer release leads,
 * by a click, to the update page, whose button starts HetUpdateService to download the package;
 * the results land in shared preferences. The second test reports the installed version and checks
 * that the row then does nothing.
 */
package com.calsalio.version.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.ui.sdk.ItemView;
import com.calsalio.version.lib.ui.activity.HetAboutActivity;
import com.calsalio.version.lib.ui.activity.HetVersionUpdateActivity;
import com.calsalio.version.lib.ui.service.HetUpdateService;
import com.calsalio.stub.SocialRoutes;
import com.calsalio.stub.StubCloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // Started before each test, since the about screen asks for the release as soon as it is
        // set up.
        StubCloudServer.start();
    }

    @Test
    public void aNewerReleaseIsOfferedDownloadedAndReadyToInstall() throws Exception {
        // The manifest's versionCode is 1.
        byte[] apk = "package of version 2".getBytes();
        // Version code 2 beats the manifest's 1, so this release counts as newer; the apk bytes
        // are what the download must save.
        SocialRoutes.setRelease(2, "2.0.0", "Faster sleep reports", apk);
        HetAboutActivity about = Robolectric.buildActivity(HetAboutActivity.class).setup().get();
        ItemView update = about.findViewById(R.id.iv_update_version);
        // A newer version hides the row's text and shows its red dot.
        SocialRoutes.await(() -> update.findViewById(R.id.item_view_right_text).getVisibility() == android.view.View.GONE);

        update.performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        // The update page is built from the intent the about screen started, so the release data
        // reaches it only through that intent.
        HetVersionUpdateActivity page = Robolectric.buildActivity(HetVersionUpdateActivity.class, next).setup().get();
        assertEquals("Rainbow 2.0.0", ((TextView) page.findViewById(R.id.tv_app_title)).getText().toString());
        assertEquals("Faster sleep reports", ((TextView) page.findViewById(R.id.tv_app_info_1)).getText().toString());
        Button button = page.findViewById(R.id.btn_update);
        assertEquals("Update now", button.getText().toString());

        button.performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(HetUpdateService.class.getName(), download.getComponent().getClassName());
        // Robolectric records a started service without running it, so the test creates the
        // service and hands it the intent itself (flags 0, start id 1).
        Robolectric.buildService(HetUpdateService.class, download).create().startCommand(0, 1);
        SocialRoutes.await(() -> "Install now".equals(button.getText().toString()));

        // The "apkUri" preference holds the saved file's path, and the file's bytes must equal
        // those the server sent.
        File saved = new File(SharePreferencesUtil.getString(app, "apkUri"));
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertEquals(2, SharePreferencesUtil.getInt(app, "appVersion"));
        // Once the download is done, the stored version is the new code and the "updating" flag is
        // cleared.
        assertFalse(SharePreferencesUtil.getBoolean(app, "updating"));
    }

    @Test
    public void theSameVersionIsUpToDate() {
        SocialRoutes.setRelease(1, "1.0.0", "", new byte[0]);
        ActivityController<HetAboutActivity> controller = Robolectric.buildActivity(HetAboutActivity.class).setup();
        ItemView update = controller.get().findViewById(R.id.iv_update_version);
        // The check ends by making the row unclickable, so the later click starts nothing.
        SocialRoutes.await(() -> !update.isClickable());
        assertEquals("Up to date", update.getRightText());
        update.performClick();
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }
}
