/*
 * Drives the firmware screen end to end against the cloud test store. The update info is fetched
 * first, a Wi-Fi module upgrade is registered for the device's module, and the screen is opened
 * with both beans as extras. The test then clicks upgrade and sees the half-way status. It
 * advances the main looper clock so the later progress steps can run, then checks the completed
 * status and the version the cloud store now holds for the device.
 */
package com.calsalio.device.ui;

import static com.calsalio.device.DeviceTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.DeviceTestSupport;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.logic.detail.upgrade.wifi.WiFiModuleUpgrade;
import com.calsalio.stub.CloudStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** The Wi-Fi module upgrade: confirmed with the cloud, then its progress polled until done. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFirewareUpgradeActivityTest {

    @Test
    public void theUpgradeIsFollowedUntilTheModuleRunsTheNewVersion() throws Exception {
        CloudStore.User user = DeviceTestSupport.signIn();
        DeviceBean device = DeviceTestSupport.addDevice(user);
        // The subscriber may run off the test thread, so the result is passed through an
        // AtomicReference and the test waits for it before reading it.
        AtomicReference<FirmwareUpdateBean> firmware = new AtomicReference<>();
        DetailApi.getApi().checkFirewareVerion(device.getDeviceId()).subscribe(firmware::set);
        await(() -> firmware.get() != null);
        // Registered under the device's module id before the screen is built, so an upgrade exists
        // for that module when the button is clicked.
        DeviceUpgradeManager.getInstance().register(device.getModuleId(), new WiFiModuleUpgrade());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFirewareUpgradeActivity.class)
                .putExtra("DeviceBean", device).putExtra("FirewareUpdateBean", firmware.get());
        DeviceFirewareUpgradeActivity screen = Robolectric.buildActivity(DeviceFirewareUpgradeActivity.class, intent).setup().get();
        TextView status = (TextView) screen.findViewById(R.id.device_fireware_status);
        assertEquals("Current version 1.0, new version 1.1", ((TextView) screen.findViewById(R.id.device_fireware_version)).getText().toString());
        screen.findViewById(R.id.device_fireware_upgrade_btn).performClick();
        await(() -> status.getText().toString().equals("Upgrading… 50%"));
        // Moves the main looper's clock on by two seconds so tasks posted with a delay during the
        // upgrade get to run; without it the status would stay at 50%.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> status.getText().toString().equals("Upgrade complete"));
        // The cloud store's first device record must now hold the new version, so the completion
        // reached the server and not only the screen.
        assertEquals("1.1", user.devices.get(0).get("romVersion"));
    }
}
