/*
 * Round-trips a frame through NativeApis.assemblyPackage and disassemblyPackage and recomputes its
 * trailing check bytes with the Java Checksum. It also checks that damaged frames are refused and
 * that the native AES output decrypts in Java. One fixed header, body and MAC are shared by the
 * frame tests, and the MAC also acts as the key for the second check value.
 */
package com.dalvevio.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalvevio.common.constant.ProtocolHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.util.ByteUtils;
import app.util.Checksum;
import app.util.NativeAesCipher;

/** The JNI packet codec (native-datagram-lib), loaded in the one Robolectric sandbox the other tests use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // needs none of the app's start-up
public class NativeCodecTest {
    private static final byte[] MAC = {0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC};
    private static final byte[] BODY = {1, 2, 3, 4, 5, 6, 7};

    /**
     * Builds a fresh header for each call, because assemblyPackage writes the serial it assigns
     * back into the header it is given.
     */
    private static ProtocolHeader header() {
        return new ProtocolHeader(BODY.length, 0x110C, 1, 77, 1, MAC, new byte[10]);
    }

    @Test
    public void assembledFrameDisassemblesToItsHeaderAndBody() {
        ProtocolHeader sent = header();
        byte[] datagram = NativeApis.assemblyPackage(sent, BODY, MAC);
        // 44 bytes of framing around the 7-byte body make 51 bytes, the last 4 of which are the
        // check bytes tested below.
        assertEquals(BODY.length + 44, datagram.length);
        assertNotEquals(0, sent.getSerial()); // serial 0 is given the codec's next serial

        ProtocolHeader received = new ProtocolHeader();
        byte[] out = new byte[BODY.length];
        // A result of 0 means the frame was accepted, and the body is copied into out, which is
        // sized to the payload.
        assertEquals(0, NativeApis.disassemblyPackage(datagram, received, out));
        assertArrayEquals(BODY, out);
        assertEquals(0x110C, received.getBusinessCode());
        assertEquals(sent.getSerial(), received.getSerial());
        assertEquals(77, received.getSession());
        assertEquals(0x0100, received.getControlPreproty());
        assertTrue(received.isRequest());
        assertEquals(0, received.getErrcode());
        assertEquals(Integer.valueOf(3), received.getProtocolVersion());
        assertArrayEquals(MAC, received.getRelationId());
    }

    @Test
    public void checkBytesAgreeWithJavaChecksum() {
        byte[] datagram = NativeApis.assemblyPackage(header(), BODY, MAC);
        // The last 4 bytes hold two CRC-16 values, one over everything before them and one over
        // that CRC followed by the MAC.
        int tail = datagram.length - 4;
        // A null second array gives the CRC over the frame head alone.
        byte[] crc = ByteUtils.intToBytes(Checksum.crc16(Arrays.copyOf(datagram, tail), null, Checksum.CRC_TABLE), 2);
        // The keyed value runs crc16 over the first CRC's two bytes and then the MAC.
        byte[] keyed = ByteUtils.intToBytes(Checksum.crc16(crc, MAC, Checksum.CRC_TABLE), 2);
        // intToBytes must produce the same byte order as the frame, or this comparison fails even
        // when the values are right.
        assertArrayEquals(new byte[]{crc[0], crc[1], keyed[0], keyed[1]}, Arrays.copyOfRange(datagram, tail, datagram.length));
    }

    @Test
    public void frameWithAChangedBodyByteOrTruncatedIsRefused() {
        byte[] datagram = NativeApis.assemblyPackage(header(), BODY, MAC);
        // Dropping the last byte breaks both the length and the check bytes.
        byte[] truncated = Arrays.copyOf(datagram, datagram.length - 1);
        assertNotEquals(0, NativeApis.disassemblyPackage(truncated, new ProtocolHeader(), new byte[BODY.length]));
        datagram[41] ^= 1; // in the body: the check bytes no longer fit
        assertNotEquals(0, NativeApis.disassemblyPackage(datagram, new ProtocolHeader(), new byte[BODY.length]));
    }

    @Test
    public void nativeAesIsAes256ThatJavaDecrypts() {
        byte[] cipher = NativeAesCipher.encryptNative("user@example.com");
        assertEquals(32, cipher.length);
        assertEquals("user@example.com", NativeAesCipher.decryptWithKey(cipher, new byte[32]));
    }
}
