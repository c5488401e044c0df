/*
 * Checks that Checksum's CRC-16 gives the expected value 0x29B1 for the ASCII check string
 * 123456789, both in one pass and when split into the data-then-key form.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ChecksumTest {

    @Test
    public void crc16OfTheCheckString() {
        byte[] data = "123456789".getBytes(StandardCharsets.US_ASCII);
        assertEquals((short) 0x29B1, Checksum.computeCrc(data, data.length, Checksum.initialValue));
        // over data then key, as PacketAssembler.appendChecksum uses it
        assertEquals((short) 0x29B1, Checksum.crc16("1234".getBytes(StandardCharsets.US_ASCII),
                "56789".getBytes(StandardCharsets.US_ASCII), Checksum.CRC_TABLE));
    }
}
