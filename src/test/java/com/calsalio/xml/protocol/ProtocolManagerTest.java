/*
 * Loads one product's protocol description from a server-style reply and packs JSON commands by it
 * into hex packets. The first test checks a full packet. The second shows what the field check
 * refuses and what goes through without it, and shows that a device type with no description gives
 * null.
 */
package com.calsalio.xml.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calsalio.xml.protocol.model.PacketDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Packing a command by the product's protocol description. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolManagerTest {
    /**
     * Describes product 77 for device type 258 (0x0102) and subtype 2, with a one-byte power field
     * followed by a two-byte level field.
     */
    private static final String REPLY = "{\"code\":0,\"data\":[{\"productId\":77,\"productVersion\":\"3\",\"protocolType\":1,"
            + "\"deviceTypeId\":258,\"deviceSubtypeId\":2,\"content\":\"<protocol><field name='power' length='1'/>"
            + "<field name='level' length='2'/></protocol>\"}]}";

    private static PacketDataBean command(String json) {
        PacketDataBean packet = new PacketDataBean();
        packet.setJson(json);
        packet.setDeviceType((short) 258);
        packet.setDeviceSubType((byte) 2);
        packet.setDeviceMac("00:11:22:33:44:55");
        return packet;
    }

    @Test
    public void packsTheFieldsInTheDescriptionsOrderBehindTheHeaderWithAChecksum() {
        ProtocolManager protocols = ProtocolManager.getInstance();
        protocols.parseProtocolData(RuntimeEnvironment.getApplication(), REPLY);
        assertEquals("{\"power\":0,\"level\":0}", protocols.getConfigJson(77));
        assertNull(protocols.getRunJson(77));
        // 5A | 0102 | 02 | 001122334455 | 0003 | 01 | 0190 | sum
        protocols.setCheckEnabled(true);
        // The last byte is the low byte of the sum of all bytes before it, the 5A included: 499 is
        // 0x1F3, giving F3. Power goes first, in description order, although the JSON lists level
        // first.
        assertEquals("5A0102020011223344550003010190F3", protocols.encodePacket(command("{\"level\":400,\"power\":1}")));
    }

    @Test
    public void checkingRefusesAMissingOrOverflowingFieldWhichOtherwiseGoesInAsZeroOrCut() {
        ProtocolManager protocols = ProtocolManager.getInstance();
        protocols.parseProtocolData(RuntimeEnvironment.getApplication(), REPLY);
        protocols.setCheckEnabled(true);
        assertNull(protocols.encodePacket(command("{\"level\":400}")));
        // 70000 exceeds 65535, the most two bytes hold.
        assertNull(protocols.encodePacket(command("{\"level\":70000,\"power\":1}")));
        protocols.setCheckEnabled(false);
        // Unchecked, the missing power goes in as 00 and level 65535 as FFFF; the byte sum 863 is
        // 0x35F, giving 5F.
        assertEquals("5A010202001122334455000300FFFF5F", protocols.encodePacket(command("{\"level\":65535}")));
        PacketDataBean unknown = command("{\"power\":1}");
        unknown.setDeviceType((short) 9);
        assertNull(protocols.encodePacket(unknown));
    }
}
