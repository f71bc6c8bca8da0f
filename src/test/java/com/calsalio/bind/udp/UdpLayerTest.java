/*
 * Runs UdpDeviceModule and UdpTransport over the loopback address. One test sends a command to
 * StubUdpDevice and waits for its framed answer through ModuleListener; the other sends raw and
 * framed datagrams to a UdpTransport and checks what DataListener receives. Listener calls arrive
 * off the test thread, so each test collects them in a LinkedBlockingQueue and polls it with a
 * timeout.
 */
package com.calsalio.bind.udp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.calsalio.module.api.request.DataListener;
import com.calsalio.module.api.request.ModuleListener;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.UdpDataBean;
import com.calsalio.stub.StubUdpDevice;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.PacketUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The module API's UDP side (UdpDeviceModule, UdpTransport) against the stand-in device. */
@RunWith(RobolectricTestRunner.class)
public class UdpLayerTest {
    private StubUdpDevice device;

    @Before
    public void setUp() throws Exception {
        // The MAC and the type 10 given here are what the answer's header is checked against
        // below.
        device = StubUdpDevice.start(0, "A1B2C3D4E5F6", 10, 1);
    }

    @After
    public void tearDown() {
        // The device is closed after each test, so the next test starts with a new one.
        device.close();
    }

    @Test
    public void commandIsFramedAndTheAnswerReachesTheListenerAsCheckCommandSays() throws Exception {
        final LinkedBlockingQueue<ModuleBean> data = new LinkedBlockingQueue<>();
        UdpDeviceModule module = new UdpDeviceModule();
        module.init(new ModuleListener() {
            @Override
            public void onData(ModuleBean bean) {
                data.add(bean);
            }

            @Override
            public int checkCommand(short command) {
                // Returning 1 means the packet is handed on, so the answer should arrive exactly
                // once.
                return 1;
            }
        });
        try {
            module.sendCommand("127.0.0.1", device.getPort(), (short) 0x0200, new byte[]{7});
            ModuleBean answer = data.poll(5, TimeUnit.SECONDS);
            assertNotNull(answer);
            // The answer to command 0x0200 carries 0x8200, which is the command with its top bit
            // set.
            assertEquals((short) 0x8200, answer.getCommand());
            assertEquals("A1B2C3D4E5F6", answer.getDevMacAddr());
            assertEquals(10, answer.getDevType());
            assertEquals(PacketUtils.PROTOCOL_5A_START, answer.getProtocolHead());
            // checkCommand 1: the packet once, not twice
            assertNull(data.poll(1, TimeUnit.SECONDS));
            assertEquals(PacketUtils.PROTOCOL_5A_START, device.getLastCommand().getPacketStart());
        } finally {
            module.release();
        }
    }

    @Test
    public void transportDeliversEveryDatagramAndParsesDeviceFrames() throws Exception {
        // A socket bound to port 0 gets a free port from the system; it is closed so the transport
        // can bind that port.
        DatagramSocket probe = new DatagramSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        final LinkedBlockingQueue<UdpDataBean> got = new LinkedBlockingQueue<>();
        UdpTransport transport = new UdpTransport();
        transport.open(port, new DataListener() {
            @Override
            public void onData(UdpDataBean bean) {
                got.add(bean);
            }
        });
        try (DatagramSocket sender = new DatagramSocket()) {
            InetAddress local = InetAddress.getByName("127.0.0.1");
            // Three bytes are not a device frame, so the raw bytes come through and the body stays
            // null.
            sender.send(new DatagramPacket(new byte[]{1, 2, 3}, 3, local, port));
            UdpDataBean raw = got.poll(5, TimeUnit.SECONDS);
            assertArrayEquals(new byte[]{1, 2, 3}, raw.getData());
            assertNull(raw.getBody());

            UdpDeviceDataBean info = new UdpDeviceDataBean();
            info.setPacketStart(PacketUtils.PROTOCOL_5A_START);
            info.setDeviceMac("A1B2C3D4E5F6");
            info.setDeviceType(10);
            info.setCommandType((short) 0x8002);
            PacketModel frame = new PacketModel();
            frame.setDeviceInfo(info);
            frame.setBody(new byte[]{5});
            // pack fills frame.getData with the framed bytes built from the header and body set
            // above.
            PacketUtils.pack(frame);
            sender.send(new DatagramPacket(frame.getData(), frame.getData().length, local, port));
            UdpDataBean parsed = got.poll(5, TimeUnit.SECONDS);
            // The header fields and the one-byte body are read back out of the frame.
            assertEquals("A1B2C3D4E5F6", parsed.getDevMac());
            assertEquals((short) 0x8002, parsed.getCommand());
            assertEquals(10, parsed.getDeviceType());
            assertArrayEquals(new byte[]{5}, parsed.getBody());
        } finally {
            transport.close();
        }
    }
}
