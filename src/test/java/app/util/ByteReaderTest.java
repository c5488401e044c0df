/*
 * Checks ByteReader both as a writer and as a reader over one byte array, with its position
 * advancing after every call. The first test writes a mixed body and reads it back field by field;
 * the others pin down the byte order, reads that reach the end of the buffer, and a write past the
 * end.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteReaderTest {

    /**
     * A login-reply-like body (jobs.md §3.5): written with write and put calls, read back in the
     * order DataParser0x110A reads it.
     */
    @Test
    public void bodyWrittenWithWriteAndPutReadsBack() {
        byte[] commKey = new byte[32];
        commKey[0] = 7;
        commKey[31] = -1;
        // Slot sizes in write order are 4+4+32+1+20+32+2+10+2+6+2 = 115 bytes, and the position
        // must reach exactly 115, so every call advances by its full slot.
        byte[] body = new byte[4 + 4 + 32 + 1 + 20 + 32 + 2 + 10 + 2 + 6 + 2];
        ByteReader writer = new ByteReader(body);
        writer.writeInt(0x12345678);
        writer.putInt(-2);
        writer.writeBytes(commKey);
        writer.putByte((byte) 0xF1);
        writer.writeString("2024-01-02 03:04:05", 20); // 19 chars + 0 terminator
        writer.writeFixedString("127.0.0.1", 32);
        writer.writeShort((short) 40000);
        writer.putString("abcdefghijklmnop", 10); // cut to the 10-byte slot
        writer.putShort((short) -3);
        writer.writeBytes(ByteUtils.macToBytes("A4:CF:12:00:FE:01"));
        writer.writeShort((short) 9);
        assertEquals(body.length, writer.position());

        ByteReader reader = new ByteReader(body);
        assertEquals(0x12345678, reader.readInt());
        assertEquals(-2, reader.readInt());
        assertArrayEquals(commKey, reader.readBytes(32));
        assertEquals(0xF1, reader.readByte() & 0xff);
        assertEquals("2024-01-02 03:04:05", reader.readString());
        assertEquals("127.0.0.1", reader.readFixedString(32));
        // 40000 is above Short.MAX_VALUE, so it reads back only as unsigned; read as a signed
        // short it would be -25536.
        assertEquals(40000, reader.readUnsignedShort());
        assertEquals("abcdefghij", reader.readString(10));
        assertEquals(-3, reader.readShort());
        // readMac returns lower-case hex, so the upper-case MAC that was written comes back
        // lower-cased.
        assertEquals("a4:cf:12:00:fe:01", reader.readMac());
        assertEquals(9, reader.readLength());
    }

    @Test
    public void numbersAreLittleEndianUnlessAskedOtherwise() {
        byte[] little = new byte[6];
        // false selects little-endian, the same as the one-argument constructor, so 0x0102 is
        // stored as 02 01; skip(2) moves past those bytes before the int.
        new ByteReader(little, false).writeShort((short) 0x0102);
        ByteReader l = new ByteReader(little);
        l.skip(2);
        l.writeInt(0x0A0B0C0D);
        assertArrayEquals(new byte[]{2, 1, 0x0D, 0x0C, 0x0B, 0x0A}, little);

        byte[] big = new byte[2];
        new ByteReader(big, true).writeShort((short) 0x0102);
        assertArrayEquals(new byte[]{1, 2}, big);
        assertEquals(0x0102, new ByteReader(big, true).readShort());
    }

    @Test
    public void readsStopAtTheEndOfTheBuffer() {
        ByteReader reader = new ByteReader(new byte[]{'h', 'i', 0, 'y', 'o'});
        assertEquals("hi", reader.readString());
        assertEquals("yo", reader.readString()); // no terminator: up to the end
        assertEquals(5, reader.position());
        // At position 5 the buffer is used up, so readShort returns the given default of 1 and
        // leaves the position at 5.
        assertEquals(1, reader.readShort((short) 1)); // too few bytes left: the default
        assertEquals(5, reader.position());
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void writingPastTheBufferThrows() {
        new ByteReader(new byte[3]).writeInt(1);
    }
}
