package com.calsalio.udp;

import com.calsalio.stub.StubUdpDevice;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.core.observer.PacketObserver;
import com.calsalio.udp.core.smartlink.SmartLinkManager;
import com.calsalio.udp.core.smartlink.callback.DeviceFoundCallback;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.PacketUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's UDP side against the stand-in device on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SmartLinkExchangeTest {
    private StubUdpDevice device;

    @Before
    public void setUp() throws Exception {
        device = StubUdpDevice.start(0, "A1B2C3D4E5F6", 27, 3);
    }

    @After
    public void tearDown() {
        device.close();
        UdpDataManager.getInstance().destroy(RuntimeEnvironment.getApplication());
    }

    @Test
    public void smartLinkConfiguresFindsAndAcksTheDeviceOnce() throws Exception {
        final List<UdpDeviceDataBean> found = new CopyOnWriteArrayList<>();
        SmartLinkManager smartLink = new SmartLinkManager(new DeviceFoundCallback<UdpDeviceDataBean>() {
            @Override
            public void onDeviceFound(UdpDeviceDataBean data) {
                found.add(data);
            }
        });
        smartLink.start(RuntimeEnvironment.getApplication());
        smartLink.send("HomeWiFi", (short) device.getPort(), "", "", false, 0);
        for (int i = 0; i < 50 && !(device.isOnline() && !found.isEmpty()); i++) {
            Thread.sleep(100);
        }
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

    @Test
    public void dataManagerSendsFramesAndHandsBackTheAnswer() throws Exception {
        final LinkedBlockingQueue<PacketModel> answers = new LinkedBlockingQueue<>();
        UdpDataManager manager = UdpDataManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        manager.setObserver(new PacketObserver() {
            @Override
            public void receive(PacketModel packet) {
                answers.add(packet);
            }
        });
        UdpDeviceDataBean info = new UdpDeviceDataBean();
        info.setPacketStart(PacketUtils.PROTOCOL_5A_START);
        info.setCommandType((short) 0x0200);
        PacketModel packet = new PacketModel();
        packet.setDeviceInfo(info);
        packet.setBody(new byte[]{10, 0, 0, 1});
        packet.setIp("127.0.0.1");
        packet.setPort(device.getPort());
        PacketUtils.pack(packet);
        manager.send(packet);

        PacketModel answer = answers.poll(5, TimeUnit.SECONDS);
        assertNotNull(answer);
        assertEquals((short) 0x8200, answer.getCommand());
        assertEquals("A1B2C3D4E5F6", answer.getMacAddr());
        assertArrayEquals(new byte[]{10, 0, 0, 1}, answer.getBody());
        assertEquals((short) 0x0200, device.getLastCommand().getCommand());
    }
}
