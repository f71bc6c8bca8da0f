/*
 * Packs frames with PacketUtils.pack and parses them back with PacketUtils.parse, checking every
 * header field, the body and the refusal of damaged frames. frame() fills a UdpDeviceDataBean
 * header and a body, and pack writes the bytes into the model's data. parse reads data back into
 * device info and copies the model's IP and port into it. Damaged input must raise
 * PacketParseException.
 */
package com.calsalio.udp;

import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.PacketParseException;
import com.calsalio.udp.wifi.packet.PacketUtils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The device frame on the local network (PacketUtils). */
public class DeviceFrameTest {

    /**
     * The header fields that do not vary are given distinct values (type 0x1234, subtype 200,
     * serial 0xBEEF, customer 77), so a field read into the wrong place would show up. Only the
     * start byte, MAC, command and body change per test.
     */
    private static PacketModel frame(byte start, String mac, short command, byte[] body) {
        UdpDeviceDataBean info = new UdpDeviceDataBean();
        info.setPacketStart(start);
        info.setProtocolVersion((byte) 3);
        info.setDeviceType(0x1234);
        info.setDeviceSubType(200);
        info.setDeviceMac(mac);
        info.setCommandType(command);
        info.setFrameSN(0xBEEF);
        info.setCustomerId(77);
        PacketModel p = new PacketModel();
        p.setDeviceInfo(info);
        p.setBody(body);
        p.setIp("127.0.0.1");
        p.setPort(4000);
        PacketUtils.pack(p);
        return p;
    }

    /**
     * The IP and port differ from the ones frame() sets, so the checks show that parse takes them
     * from the model it is handed.
     */
    private static PacketModel parse(byte[] data) throws PacketParseException {
        PacketModel p = new PacketModel();
        p.setData(data);
        p.setIp("10.0.0.9");
        p.setPort(5000);
        PacketUtils.parse(p);
        return p;
    }

    @Test
    public void packedFrameParsesBackToItsHeaderAndBody() throws Exception {
        byte[] body = {1, 2, 3};
        PacketModel sent = frame((byte) 0xF2, "a1:b2:c3:d4:e5:f6", (short) 0x8002, body);
        // Frame length is 21 fixed bytes plus the body plus one more byte: 21 + 3 + 1 = 25.
        assertEquals(21 + 3 + 1, sent.getData().length);

        PacketModel got = parse(sent.getData());
        UdpDeviceDataBean info = got.getDeviceInfo();
        // A lower-case MAC written with colons comes back as upper-case hex with no separators.
        assertEquals("A1B2C3D4E5F6", got.getMacAddr());
        assertEquals((short) 0x8002, got.getCommand());
        assertEquals(0x1234, info.getDeviceType());
        assertEquals(200, info.getDeviceSubType());
        assertEquals(0xBEEF, info.getFrameSN());
        assertEquals(77, info.getCustomerId());
        assertEquals(3, got.getProtocolVersion());
        // The 0xF2 start byte marks the open protocol. The PROTOCOL_5A_START frame in the next
        // test does not.
        assertTrue(info.isOpenProtocol());
        assertEquals("10.0.0.9", info.getIp());
        assertEquals(5000, info.getPort());
        assertArrayEquals(body, got.getBody());
    }

    @Test
    public void appFramesCarryNoMac() throws Exception {
        PacketModel got = parse(frame(PacketUtils.PROTOCOL_5A_START, null, (short) 1, null).getData());
        assertNull(got.getMacAddr());
        assertFalse(got.getDeviceInfo().isOpenProtocol());
        // A frame packed with a null MAC parses to a null MAC, and a null body parses to an empty
        // array, not null.
        assertEquals(0, got.getBody().length);
    }

    @Test
    public void brokenFramesAreRefused() {
        byte[] good = frame(PacketUtils.PROTOCOL_5A_START, "010203040506", (short) 2, new byte[]{9}).getData();
        byte[] badSum = good.clone();
        // Flipping one bit in the second-to-last byte leaves the length right but must still be
        // refused.
        badSum[good.length - 2] ^= 1;
        byte[] badStart = good.clone();
        badStart[0] = 0x11;
        byte[] cut = java.util.Arrays.copyOf(good, good.length - 1);
        // Five inputs: a flipped bit, a wrong start byte, a frame one byte short, five zero bytes,
        // and null. Each must throw PacketParseException. A normal return reaches fail, and any
        // other exception ends the test as an error.
        for (byte[] data : new byte[][]{badSum, badStart, cut, new byte[5], null}) {
            try {
                parse(data);
                fail("parsed a broken frame");
            } catch (PacketParseException expected) {
            }
        }
    }
}
