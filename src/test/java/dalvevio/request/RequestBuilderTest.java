package dalvevio.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dalvevio.common.constant.ProtocolConstants;

import org.junit.Test;

public class RequestBuilderTest {

    /** A bare frame: header, no body, check bytes; serial and command little-endian. */
    private static byte[] frame(int serial, int command) {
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
        ResponseCallback callback = new ResponseCallback() {
        };
        // As DeviceManager builds a switch command: the tag is the state the callback reads back.
        Request2 request = new RequestBuilder().data(packet).tag(1).callback(callback).build();
        assertEquals(0x1234, request.getSerial());
        assertEquals(0x0201, request.getCommand());
        assertSame(packet, request.getData());
        assertSame(callback, request.getCallback());
        assertEquals(1, request.getTag());
    }

    @Test(expected = IllegalArgumentException.class)
    public void packetShorterThanTheHeaderIsRejected() {
        new RequestBuilder().setData(new byte[ProtocolConstants.headerLength - 1]);
    }

    @Test(expected = IllegalArgumentException.class)
    public void requestWithoutPacketIsNotBuilt() {
        new RequestBuilder().setCallback(new ResponseCallback() {
        }).tag(1).build();
    }
}
