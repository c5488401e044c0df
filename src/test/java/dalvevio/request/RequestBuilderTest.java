/*
 * Checks RequestBuilder on frames made by hand. A header-only frame carries its serial and command
 * at the ProtocolConstants offsets, and the built request must read both back. A packet shorter
 * than the header is refused as soon as it is set, and building with no packet throws
 * IllegalArgumentException.
 */
package dalvevio.request;

import static org.junit.Assert.assertEquals;

import com.dalvevio.common.constant.ProtocolConstants;

import org.junit.Test;

public class RequestBuilderTest {

    /** A bare frame: header, no body, check bytes; serial and command little-endian. */
    private static byte[] frame(int serial, int command) {
        // All bytes except serial and command stay zero; each value is written low byte first, so
        // serial 0x1234 stores 0x34 at firstSerial and 0x12 at secondSerial.
        byte[] frame = new byte[ProtocolConstants.bufferMinLength];
        frame[ProtocolConstants.firstSerial] = (byte) serial;
        frame[ProtocolConstants.secondSerial] = (byte) (serial >> 8);
        frame[ProtocolConstants.firstCMD] = (byte) command;
        frame[ProtocolConstants.secondCMD] = (byte) (command >> 8);
        return frame;
    }

    @Test
    public void controlRequestTakesSerialAndCommandFromItsPacket() {
        byte[] packet = frame(0x1234, 0x0201);
        Request request = new RequestBuilder().data(packet).callback(new ResponseCallback() {
        }).build();
        assertEquals(0x1234, request.getSerial());
        assertEquals(0x0201, request.getCommand());
    }

    @Test(expected = IllegalArgumentException.class)
    public void packetShorterThanTheHeaderIsRejected() {
        // headerLength - 1 is the longest length that must still be refused.
        new RequestBuilder().setData(new byte[ProtocolConstants.headerLength - 1]);
    }

    @Test(expected = IllegalArgumentException.class)
    public void requestWithoutPacketIsNotBuilt() {
        new RequestBuilder().setCallback(new ResponseCallback() {
        }).tag(1).build();
    }
}
