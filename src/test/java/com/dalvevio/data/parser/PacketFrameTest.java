package com.dalvevio.data.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.NativeApis;
import com.dalvevio.data.assembly.PacketAssembler;
import com.dalvevio.data.assembly.ServerDatagramFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.util.ByteReader;
import app.util.ByteUtils;

/** Frames built by the packet side pass through the native codec with header and body intact. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PacketFrameTest {

    @Test
    public void deviceDetailsRequestDecodesToItsHeaderAndBody() {
        DeviceManager.getInstance().setUserId(4321);
        byte[] frame = ServerDatagramFactory.buildIntListPacket(Arrays.asList(7, 8));

        ProtocolHeader header = new ProtocolHeader();
        byte[] body = new byte[ByteUtils.payloadLength(frame)];
        assertEquals(0, NativeApis.disassemblyPackage(frame, header, body));
        assertEquals(0x130B, header.getBusinessCode());
        assertTrue(header.isRequest());
        assertEquals(4321, header.getIdFromRelationId());
        ByteReader reader = new ByteReader(body);
        assertEquals(2, reader.readShort());
        assertEquals(7, reader.readInt());
        assertEquals(8, reader.readInt());
    }

    @Test
    public void lanFrameBuiltInJavaDecodes() {
        byte[] body = {1, 2, 3};
        byte[] frame = PacketAssembler.appendChecksum(PacketAssembler.buildHeaderBytes(body.length, 0x0202, 99, 52, 1, 0, 1,
                ByteUtils.intToBytes(555, 6), null), body);

        ProtocolHeader header = new ProtocolHeader();
        byte[] out = new byte[body.length];
        assertEquals(0, NativeApis.disassemblyPackage(frame, header, out));
        assertEquals(0x0202, header.getBusinessCode());
        assertEquals(99, header.getSession());
        assertEquals(0x0100, header.getControlPreproty());
        assertEquals(555, header.getIdFromRelationId());
        assertArrayEquals(body, out);
    }

    @Test
    public void shortFrameYieldsNoPayload() {
        byte[] frame = ServerDatagramFactory.buildIntListPacket(Arrays.asList(7));
        assertEquals(6, new DataParser0x130B().getDatagramContent(frame).length);
        assertEquals(0, new DataParser0x130B().getDatagramContent(Arrays.copyOf(frame, frame.length - 5)).length);
    }
}
