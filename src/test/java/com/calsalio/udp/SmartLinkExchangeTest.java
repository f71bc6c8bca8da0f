/*
 * Starts a StubUdpDevice with a MAC, type 27 and subtype 3, then runs a SmartLinkManager against
 * it. The manager is started, sends the SSID and the device's port, is polled until the device is
 * online and has been reported, and is then released. The checks confirm the device received the
 * SSID and the found callback fired exactly once with the device's identity and address.
 */
package com.calsalio.udp;

import com.calsalio.stub.StubUdpDevice;
import com.calsalio.udp.core.smartlink.SmartLinkManager;
import com.calsalio.udp.core.smartlink.callback.DeviceFoundCallback;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's UDP side against the stand-in device on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SmartLinkExchangeTest {
    private StubUdpDevice device;

    @Before
    public void setUp() throws Exception {
        // The first argument is 0, and the test reads the port actually in use from
        // device.getPort().
        device = StubUdpDevice.start(0, "A1B2C3D4E5F6", 27, 3);
    }

    @After
    public void tearDown() {
        // Runs even when the test fails, so the device is always closed.
        device.close();
    }

    @Test
    public void smartLinkConfiguresFindsAndAcksTheDeviceOnce() throws Exception {
        // The callback may arrive on a thread other than the test's, so the list is one that is
        // safe to read while it is written.
        final List<UdpDeviceDataBean> found = new CopyOnWriteArrayList<>();
        SmartLinkManager smartLink = new SmartLinkManager(new DeviceFoundCallback<UdpDeviceDataBean>() {
            @Override
            public void onDeviceFound(UdpDeviceDataBean data) {
                found.add(data);
            }
        });
        smartLink.start(RuntimeEnvironment.getApplication());
        smartLink.send("HomeWiFi", (short) device.getPort(), "", "", false, 0);
        // Polls every 100 ms for at most 50 rounds, about 5 seconds, until the device is online
        // and has been reported.
        for (int i = 0; i < 50 && !(device.isOnline() && !found.isEmpty()); i++) {
            Thread.sleep(100);
        }
        // Waits a further 500 ms so a second report of the same device would arrive before the
        // count is checked.
        Thread.sleep(500);
        smartLink.release(RuntimeEnvironment.getApplication());

        assertEquals("HomeWiFi", device.getSsid());
        assertTrue(device.isOnline());
        assertEquals(1, found.size());
        UdpDeviceDataBean d = found.get(0);
        assertEquals("A1B2C3D4E5F6", d.getDeviceMac());
        assertEquals(27, d.getDeviceType());
        assertEquals(3, d.getDeviceSubType());
        assertEquals("127.0.0.1", d.getIp());
        assertEquals(device.getPort(), d.getPort());
    }
}
