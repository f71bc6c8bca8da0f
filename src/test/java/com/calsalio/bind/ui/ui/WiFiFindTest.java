/*
 * Runs the scan screen against a StubUdpDevice, using a product that has no MAC, so the bound MAC
 * can only come from the device answering over UDP. The test waits until the StubCloudServer store
 * holds a device for the user. It then checks that the UDP device received the router's SSID and
 * that the bound record carries the UDP device's MAC. tearDown releases BindLogicManager and
 * closes the device.
 */
package com.calsalio.bind.ui.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.calsalio.bind.BindTestSupport;
import com.calsalio.bind.logic.BindLogicManager;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.StubCloudServer;
import com.calsalio.stub.StubUdpDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Finding the device: the scan screen's smart link finds the stand-in device over UDP and binds it. */
@RunWith(RobolectricTestRunner.class)
public class WiFiFindTest {
    private StubUdpDevice device;

    @After
    public void tearDown() {
        BindLogicManager.getInstance().release();
        device.close();
    }

    @Test
    public void smartLinkFindsTheDeviceAndItIsBound() throws Exception {
        CloudStore.User user = BindTestSupport.signIn();
        // The last two arguments match the product's device type 10 and subtype 1, set below.
        device = StubUdpDevice.start(0, "0A1B2C3D4E5F", 10, 1);
        DeviceProductBean p = new DeviceProductBean();
        p.setProductId(1001);
        p.setProductName("Smart Mattress");
        p.setDeviceTypeId(10);
        p.setDeviceSubtypeId(1);
        p.setModuleId(3);
        p.setBindType(1);
        Intent intent = new Intent()
                .putExtra("DeviceProductBean", p)
                .putExtra("SSidInfoBean", new SSidInfoBean("HomeWiFi", "12345678"));
        Robolectric.buildActivity(DeviceScanActivity.class, intent).setup();

        BindTestSupport.await(() -> !StubCloudServer.store().devices(user).isEmpty());
        assertEquals("HomeWiFi", device.getSsid());
        Map<String, Object> bound = StubCloudServer.store().devices(user).get(0);
        assertEquals("0A1B2C3D4E5F", bound.get("macAddress"));
    }
}
