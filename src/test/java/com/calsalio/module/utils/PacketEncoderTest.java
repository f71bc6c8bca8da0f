/*
 * Checks PacketEncoder.encode. In the default form, the body is the server's IPv4 octets, then the
 * port high byte first, then the hex key as bytes. With the last flag set, the body is 12 bytes
 * and begins with the first address. A malformed address or key throws IOException.
 */
package com.calsalio.module.utils;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The body of the frame that tells a bound device its server. */
public class PacketEncoderTest {

    @Test
    public void bindBodyHoldsServerPortAndKey() throws IOException {
        byte[] open = PacketEncoder.encode("192.168.1.5", "10.1.2.3", (short) 8080, "0aff", false);
        // 8080 is 0x1F90, so the port bytes are 0x1f and 0x90. "0aff" gives 0x0a and 0xff.
        assertArrayEquals(new byte[]{10, 1, 2, 3, 0x1f, (byte) 0x90, 0x0a, (byte) 0xff}, open);
        byte[] old = PacketEncoder.encode("192.168.1.5", "10.1.2.3", (short) 8080, "0aff", true);
        assertEquals(12, old.length);
        assertEquals((byte) 192, old[0]);
        assertEquals(5, old[3]);
        // An address with three parts, an octet above 255 and a non-hex key must each throw.
        for (String[] bad : new String[][]{{"10.1.2", "0aff"}, {"10.1.2.300", "0aff"}, {"10.1.2.3", "xyz"}}) {
            try {
                PacketEncoder.encode("192.168.1.5", bad[0], (short) 1, bad[1], false);
                fail("encoded " + bad[0] + " " + bad[1]);
            } catch (IOException expected) {
            }
        }
    }
}
