/*
 * Builds frames with the Java packet builders (ServerDatagramFactory, PacketAssembler,
 * HybridCurtainOneProtocol, SwitchCommands) and decodes them with NativeApis.disassemblyPackage.
 * It then reads each body field by field with ByteReader. The builders read the user id from
 * DeviceManager, which is global state, so each test sets it before building. bodyOf sizes the
 * body with ByteUtils.payloadLength and requires a zero decode result, so every layout test also
 * proves the frame passes the codec's checks.
 */
package com.dalvevio.data.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.NativeApis;
import com.dalvevio.data.assembly.HybridCurtainOneProtocol;
import com.dalvevio.data.assembly.PacketAssembler;
import com.dalvevio.data.assembly.ServerDatagramFactory;
import com.dalvevio.data.assembly.SwitchCommands;
import com.dalvevio.data.model.OgeAutomationModel;
import com.dalvevio.data.model.OgeHybridCurtainOneModel;
import com.dalvevio.data.model.OgeIrApplianceTiming;
import com.dalvevio.data.model.OgeSwitchModel;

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
        // The builder puts this user id into the relation id, which the decoded header gives back
        // as 4321.
        DeviceManager.getInstance().setUserId(4321);
        byte[] frame = ServerDatagramFactory.buildIntListPacket(Arrays.asList(7, 8));

        ProtocolHeader header = new ProtocolHeader();
        // payloadLength takes the body length from the frame, so the buffer is exactly the body's
        // size.
        byte[] body = new byte[ByteUtils.payloadLength(frame)];
        assertEquals(0, NativeApis.disassemblyPackage(frame, header, body));
        assertEquals(0x130B, header.getBusinessCode());
        assertTrue(header.isRequest());
        assertEquals(4321, header.getIdFromRelationId());
        ByteReader reader = new ByteReader(body);
        // The body is a count of 2 followed by each id as a 4-byte int, 2 + 8 = 10 bytes.
        assertEquals(2, reader.readShort());
        assertEquals(7, reader.readInt());
        assertEquals(8, reader.readInt());
    }

    @Test
    public void lanFrameBuiltInJavaDecodes() {
        byte[] body = {1, 2, 3};
        // The header is built in Java and closed with appendChecksum, so the native decoder
        // accepting it shows both sides compute the same check bytes.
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
        // A request for one id has a 6-byte body, a 2-byte count plus one 4-byte id.
        assertEquals(6, new DataParser0x130B().getDatagramContent(frame).length);
        // Cutting 5 bytes leaves a frame too short for its body and check bytes, and the parser
        // returns an empty payload rather than a partial one.
        assertEquals(0, new DataParser0x130B().getDatagramContent(Arrays.copyOf(frame, frame.length - 5)).length);
    }

    /** A decoded frame's body. */
    private static byte[] bodyOf(byte[] frame) {
        // An empty array means the builder produced no frame, and this check gives a clear message
        // before decoding is tried.
        assertTrue("no frame built", frame.length > 0);
        ProtocolHeader header = new ProtocolHeader();
        byte[] body = new byte[ByteUtils.payloadLength(frame)];
        assertEquals(0, NativeApis.disassemblyPackage(frame, header, body));
        return body;
    }

    @Test
    public void anAutomationTriggeredByACurtainIsBuiltWithItsPercent() {
        DeviceManager.getInstance().setUserId(4321);
        OgeAutomationModel automation = new OgeAutomationModel();
        automation.setName("Curtain half open");
        // Condition type 0x84 with content 50 is the curtain trigger carrying its percent, which
        // the reader checks after the fixed 55 bytes.
        automation.setConditionType(0x84);
        automation.setConditionContent("50");
        automation.setConditionDesp("Curtain 50%");

        ByteReader reader = new ByteReader(bodyOf(ServerDatagramFactory.buildAddAutomationPacket(0, automation)));
        reader.readBytes(55); // user, automation id, name, enabled, period, start, end, message flag, main device
        assertEquals(0x84, reader.readUnsignedByte());
        reader.readByte(); // branch
        // A content length of 1 comes before the single percent byte.
        assertEquals(1, reader.readShort());
        assertEquals(50, reader.readUnsignedByte());
        // The description is prefixed with its length as a short and then read as that many bytes.
        assertEquals("Curtain 50%", reader.readString(reader.readShort()));
    }

    @Test
    public void theCurtainLockDeclaresItsBranchAndLockBytes() {
        DeviceManager.getInstance().setUserId(4321);
        OgeHybridCurtainOneModel curtain = new OgeHybridCurtainOneModel();
        curtain.setDeviceID(77);
        // Branch 1 and lock state 1 are expected as the two bytes after 0x08 and its length.
        curtain.setUpdateBranch(1);
        curtain.setLckedState1(1);

        ByteReader reader = new ByteReader(bodyOf(HybridCurtainOneProtocol.buildLockState("12345678", curtain)));
        assertEquals(77, reader.readInt());
        reader.readBytes(36); // user, device key
        // 0x08 is followed by a length of 2 and then the branch byte and the lock byte, both 1
        // here.
        assertEquals(0x08, reader.readByte());
        assertEquals(2, reader.readShort());
        assertEquals(1, reader.readByte());
        assertEquals(1, reader.readByte());
    }

    @Test
    public void anIrTimingCarriesItsDescription() {
        DeviceManager.getInstance().setUserId(4321);
        OgeSwitchModel plug = new OgeSwitchModel();
        plug.setDeviceID(78);
        OgeIrApplianceTiming timing = new OgeIrApplianceTiming();
        timing.setActionContent("power");
        // The lengths are set by hand and must match the strings, because the body carries them as
        // the length prefixes the reader uses.
        timing.setActionContentLength((short) 5);
        timing.setActionDesp("TV on");
        timing.setActionDespLength((short) 5);

        ByteReader reader = new ByteReader(bodyOf(SwitchCommands.buildAddApplianceTiming("12345678", plug, timing)));
        reader.readBytes(55); // device, user, key, sub-command, length, serial, enabled, repeat, time, appliance, type
        assertEquals("power", reader.readString(reader.readShort()));
        assertEquals("TV on", reader.readString(reader.readShort()));
    }
}
