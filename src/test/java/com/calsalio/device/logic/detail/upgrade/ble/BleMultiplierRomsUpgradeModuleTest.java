/*
 * Runs a full MCU upgrade from the firmware screen. A signed-in user's device (module id 7 from
 * addDevice) gets a BleMultiplierRomsUpgradeModule with an enabled MCU model, registered with
 * DeviceUpgradeManager under that module id. A StubBleMattress is installed at the device's MAC.
 * The screen receives the DeviceBean and a FirmwareUpdateBean whose filePath points at an image on
 * StubCloudServer. After pressing upgrade and waiting for "Upgrade complete", the test compares
 * the bytes the mattress received with a fresh download of that image.
 */
package com.calsalio.device.logic.detail.upgrade.ble;

import android.content.Intent;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.DeviceTestSupport;
import com.calsalio.device.ui.R;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.ui.DeviceFirewareUpgradeActivity;
import com.calsalio.hetbleotasdk.model.OtaType;
import com.calsalio.mcuota.upgrade.McuUpgradeModel;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.StubBleMattress;
import com.calsalio.stub.StubCloudServer;
import com.google.gson.JsonObject;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import static com.calsalio.device.DeviceTestSupport.await;
import static org.junit.Assert.assertArrayEquals;

/** From the device's upgrade screen: the cloud's image goes to the mattress's MCU over BLE. */
@RunWith(RobolectricTestRunner.class)
public class BleMultiplierRomsUpgradeModuleTest {

    @Test
    public void theImageFromTheCloudReachesTheMattressMcu() throws Exception {
        CloudStore.User user = DeviceTestSupport.signIn();
        DeviceBean device = DeviceTestSupport.addDevice(user);
        StubBleMattress mattress = StubBleMattress.install("A0:B1:C2:D3:E4:F5");
        String image = StubCloudServer.start() + "/v1/sleep/firmware?name=mcu-1.1";
        JsonObject json = new JsonObject();
        json.addProperty("oldDeviceVersion", "1.0");
        json.addProperty("newDeviceVersion", "1.1");
        json.addProperty("deviceVersionId", "v-1.1");
        json.addProperty("filePath", image);
        // The bean is filled through Gson from JSON keys rather than setters, so the keys must
        // match the bean's serialized field names.
        FirmwareUpdateBean firmware = new Gson().fromJson(json, FirmwareUpdateBean.class);
        BleMultiplierRomsUpgradeModule module = new BleMultiplierRomsUpgradeModule();
        module.registerUpgradeModel(OtaType.MCU, new McuUpgradeModel().setEnabled(true));
        DeviceUpgradeManager.getInstance().register(device.getModuleId(), module);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFirewareUpgradeActivity.class)
                .putExtra("DeviceBean", device).putExtra("FirewareUpdateBean", firmware);
        DeviceFirewareUpgradeActivity screen = Robolectric.buildActivity(DeviceFirewareUpgradeActivity.class, intent).setup().get();
        TextView status = (TextView) screen.findViewById(R.id.device_fireware_status);
        screen.findViewById(R.id.device_fireware_upgrade_btn).performClick();
        // Download and transfer run off the main thread; the status label is the only completion
        // signal the test uses.
        await(() -> status.getText().toString().equals("Upgrade complete"));

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        try (InputStream in = new URL(image).openStream()) {
            byte[] buffer = new byte[512];
            // Reads until read returns 0 or -1, copying only the n bytes each read filled.
            for (int n; (n = in.read(buffer)) > 0; ) expected.write(buffer, 0, n);
        }
        assertArrayEquals(expected.toByteArray(), mattress.firmware());
    }
}
