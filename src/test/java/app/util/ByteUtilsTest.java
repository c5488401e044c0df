/*
 * Checks ByteUtils' frame header readers against a hand-built frame, along with its number, MAC
 * and separated-string conversions.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteUtilsTest {

    /**
     * A frame laid out as jobs.md §3.4 says: FE F0, length (little-endian), version, mode, serial,
     * session, command, request code, error code, control property, MAC, time, app id, F0 FE,
     * body, 4 check bytes.
     */
    private static byte[] frame(byte[] body) {
        // A 40-byte header, the body and 4 check bytes; with a 300-byte body the frame is 344
        // bytes, stored little-endian at indexes 2 and 3 as 0x58 and 0x01.
        byte[] frame = new byte[40 + body.length + 4];
        frame[0] = (byte) 0xFE;
        frame[1] = (byte) 0xF0;
        frame[2] = (byte) frame.length;
        frame[3] = (byte) (frame.length >> 8);
        frame[4] = 3;
        frame[5] = 5;
        frame[6] = 0x34; // serial 0x1234
        frame[7] = 0x12;
        frame[12] = 0x0C; // command 0x110C
        frame[13] = 0x11;
        frame[14] = 1;
        frame[16] = 0x00; // control property 0x0100: body AES
        frame[17] = 0x01;
        frame[38] = (byte) 0xF0;
        frame[39] = (byte) 0xFE;
        System.arraycopy(body, 0, frame, 40, body.length);
        return frame;
    }

    @Test
    public void headerReadersReadTheFrameFields() {
        byte[] frame = frame(new byte[300]);
        assertEquals(0x1234, ByteUtils.readSerial(frame));
        assertEquals(0x110C, ByteUtils.readCommand(frame));
        // 344 bytes minus the 40-byte header and the 4 check bytes leave 300.
        assertEquals(300, ByteUtils.getPayloadLength(frame));
        // The property at indexes 16 and 17 is 0x0100, and its encryption bits must give mode 1.
        assertEquals(1, ByteUtils.getEncryptMode(ByteUtils.getEncryptFlag(ByteUtils.getFlag(frame))));
    }

    @Test
    public void intBytesRoundTripAndLongerArraysTakeTheFirstFourBytes() {
        byte[] relationId = ByteUtils.intToBytes(123456789, 6);
        // 123456789 is 0x075BCD15, stored low byte first in the first four of six bytes with the
        // last two left zero; bytesToInt reads only the first four.
        assertArrayEquals(new byte[]{0x15, (byte) 0xCD, 0x5B, 0x07, 0, 0}, relationId);
        assertEquals(123456789, ByteUtils.bytesToInt(relationId));
        assertEquals(-2, ByteUtils.bytesToShort(ByteUtils.shortToBytes((short) -2)));
    }

    @Test
    public void aMacThatIsNoMacGivesZeroBytes() {
        assertArrayEquals(new byte[6], ByteUtils.macToBytes(""));
    }

    @Test
    public void numberListsAndSeparatedBytes() {
        // A space after a comma is accepted.
        assertArrayEquals(new int[]{3, 15, 200}, ByteUtils.parseIntArray("3,15, 200"));
        byte[] rgbwt = ByteUtils.stringToBytes("1_255_0", "_");
        // With the same separator, bytesToString gives back exactly the string that stringToBytes
        // parsed.
        assertEquals("1_255_0", ByteUtils.bytesToString(rgbwt, "_"));
    }
}
