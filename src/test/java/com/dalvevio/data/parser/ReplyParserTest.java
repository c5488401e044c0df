/*
 * Writes reply bodies with ByteReader in each command's wire order and runs them through the reply
 * parsers for 0x130A, 0x130B, 0x1511, 0x1502, the 0x0402 plug report and the 0x1343 JSON list. It
 * then checks the models the parsers return. The parsers take their data from the body and the
 * user id set on DeviceManager before each test. writeDeviceRecord lays out one 0x130B record so
 * tests can chain records, including one of a type getNewInstance does not map.
 */
package com.dalvevio.data.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.data.model.OgeUserSceneModel;
import com.dalvevio.data.report.plug.ReportParser0x0402_01;
import com.dalvevio.data.response.DeviceGroupResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import app.util.ByteReader;

/** Reply bodies written with ByteReader, read by their parsers into what the callbacks receive. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplyParserTest {
    /**
     * Left empty, because these parsers get their data from the body.
     */
    private final ProtocolHeader header = new ProtocolHeader();

    @Before
    public void login() {
        // Parsers that fill in a user id take it from here, and the group test expects 4321.
        DeviceManager.getInstance().setUserId(4321);
        DeviceManager.getInstance().setKey(new byte[32]);
    }

    @Test
    public void deviceSummary() {
        // One record of 11 bytes after the 2-byte count: a 4-byte id, a 1-byte branch, a 2-byte
        // field and a 4-byte group, 4 + 1 + 2 + 4 = 11.
        byte[] body = new byte[2 + 11];
        ByteReader writer = new ByteReader(body);
        writer.writeShort((short) 1);
        writer.writeInt(1001);
        writer.writeByte((byte) 2);
        writer.writeShort((short) 5);
        writer.writeInt(3);

        DeviceGroupResponse response = new DataParser0x130A().parse(header, body);
        assertEquals(1, response.getDeviceCount());
        assertEquals(1001, response.getBeanList().get(0).getDeviceID());
        assertEquals(2, response.getBeanList().get(0).getDeviceBranchNo());
        assertEquals(3, response.getBeanList().get(0).getGroupID());
    }

    @Test
    public void deviceDetails() {
        // One record is 224 bytes, so 400 holds the count and one record, and the rest stays zero.
        byte[] body = new byte[400];
        ByteReader writer = new ByteReader(body);
        writer.writeShort((short) 1);
        writeDeviceRecord(writer, 1001, 0x01, 0x01, "Desk lamp"); // a plug

        List<OgeCommonDeviceModel> devices = new DataParser0x130B().parse(header, body);
        assertEquals(1, devices.size());
        OgeSwitchModel plug = (OgeSwitchModel) devices.get(0);
        assertEquals(1001, plug.getDeviceID());
        assertEquals("Desk lamp", plug.getDeviceName());
        // The six MAC bytes are written raw and read back as colon-separated hex.
        assertEquals("11:22:33:44:55:66", plug.getDeviceMAC());
        assertEquals(3, plug.getGroupID());
        assertEquals(3, plug.getOnLineState());
        // 1.2 comes from the two bytes {1, 2} in the record, not from the FW string.
        assertEquals("1.2", plug.getFirmwareVersion());
        // 1500 is the int near the end of the 21-byte work status.
        assertEquals(1500, plug.getCurrentPower());
    }

    @Test
    public void deviceDetailsReadPastADeviceOfAnUnknownType() {
        // Two records of 224 bytes plus the 2-byte count make 450 bytes, within 600.
        byte[] body = new byte[600];
        ByteReader writer = new ByteReader(body);
        writer.writeShort((short) 2);
        // Main type 0x11 with sub type 0x03 has no model, so the parser must still step over this
        // whole record to reach the next one.
        writeDeviceRecord(writer, 1002, 0x11, 0x03, "Unknown");
        writeDeviceRecord(writer, 1001, 0x01, 0x01, "Desk lamp");

        List<OgeCommonDeviceModel> devices = new DataParser0x130B().parse(header, body);
        assertEquals(1, devices.size());
        assertEquals(1001, devices.get(0).getDeviceID());
        assertEquals("Desk lamp", devices.get(0).getDeviceName());
    }

    /** One 0x130B record in wire order, with a 21-byte work status. */
    private static void writeDeviceRecord(ByteReader writer, int id, int mainType, int subType, String name) {
        writer.writeInt(id);
        writer.writeByte((byte) mainType);
        writer.writeByte((byte) subType);
        writer.writeByte((byte) 1);
        writer.writeShort((short) 0);
        writer.writeShort((short) 4);
        writer.writeBytes(new byte[]{0x11, 0x22, 0x33, 0x44, 0x55, 0x66});
        writer.writeShort((short) 3);
        writer.writeByte((byte) 3);
        // The name is written into a fixed 32-byte field, so every record keeps the same length
        // whatever the name.
        writer.writeString(name, 32);
        writer.writeByte((byte) 1);
        writer.writeBytes(new byte[32]);
        writer.writeShort((short) 7);
        writer.writeString("FW", 8);
        writer.writeBytes(new byte[]{1, 2});
        writer.writeBytes(new byte[8 + 32]);
        writer.writeString("ap", 32);
        writer.writeString("", 32);
        // The work-status length of 21 equals the 1 + 8 + 4 + 8 bytes written after it, and the
        // parser relies on it to read or skip the status.
        writer.writeShort((short) 21);
        writer.writeByte((byte) 80);
        writer.writeBytes(new byte[]{1, 0, 0, 0, 0, 0, 0, 0});
        writer.writeInt(1500);
        writer.writeBytes(new byte[8]);
    }

    @Test
    public void groupList() {
        // Two groups of 36 bytes each, a 2-byte id, a 2-byte field and a 32-byte name, follow the
        // 2-byte count.
        byte[] body = new byte[2 + 2 * 36];
        ByteReader writer = new ByteReader(body);
        writer.writeShort((short) 2);
        writer.writeShort((short) 5);
        writer.writeShort((short) 1);
        writer.writeString("Kitchen", 32);
        writer.writeShort((short) 6);
        writer.writeShort((short) 2);
        writer.writeString("Bedroom", 32);

        List<OgeUserGroupModel> groups = new DataParser0x1511().parse(header, body);
        assertEquals(2, groups.size());
        assertEquals(6, groups.get(1).getGroupId());
        assertEquals("Bedroom", groups.get(1).getGroupName());
        // The user id is not in the body, so the parser takes 4321 from DeviceManager.
        assertEquals(4321, groups.get(1).getUserId());
    }

    @Test
    public void plugReportKeepsItsStates() {
        byte[] states = {1, 0, 1};
        // One byte, an int, a short count of states and the states themselves: 1 + 4 + 2 + 3 = 10
        // bytes.
        byte[] body = new byte[1 + 4 + 2 + states.length];
        ByteReader writer = new ByteReader(body);
        writer.writeByte((byte) 1);
        writer.writeInt(0);
        writer.writeShort((short) states.length);
        writer.writeBytes(states);

        OgeSwitchModel plug = new OgeSwitchModel();
        // The parser fills and returns the model it was given, not a new one.
        assertSame(plug, new ReportParser0x0402_01().parser(header, body, plug));
        assertArrayEquals(states, plug.getReportStates());
    }

    @Test
    public void sceneDetailReadsNumericAndTextActions() {
        byte[] body = new byte[200];
        ByteReader writer = new ByteReader(body);
        writer.writeInt(9);
        writer.writeByte((byte) 1);
        writer.writeString("Evening", 32);
        writer.writeByte((byte) 4);
        writer.writeByte((byte) 1);
        writer.writeShort((short) 2);
        // Type 1 carries a one-byte content and type 2 a text content, which the parser gives back
        // as "1" and "on".
        for (int type = 1; type <= 2; type++) {
            // Task ids 71 and 72 and device ids 1001 and 1002 are joined by the parser into comma
            // lists.
            writer.writeInt(70 + type);
            writer.writeInt(1000 + type);
            writer.writeShort((short) 0);
            writer.writeByte((byte) type);
            writer.writeByte((byte) 0);
            byte[] content = type == 1 ? new byte[]{1} : "on".getBytes();
            writer.writeShort((short) content.length);
            writer.writeBytes(content);
            writer.writeShort((short) 0);
            writer.writeShort((short) 0);
        }

        OgeUserSceneModel scene = new DataParser0x1502().parse(header, body);
        assertEquals("Evening", scene.getSceneName());
        assertTrue(scene.isMsgEnable());
        assertEquals("71,72", scene.getTaskIDs());
        assertEquals("1001,1002", scene.getTaskDIDs());
        assertEquals("1", scene.getOgeUserSceneTaskModels().get(0).getActionContent());
        assertEquals("on", scene.getOgeUserSceneTaskModels().get(1).getActionContent());
    }

    @Test
    public void deviceListSyncKeepsKnownTypesOnly() {
        // Type 7F01 maps to no model, so that entry is dropped while VersionNo and the plug are
        // kept.
        String json = "{\"VersionNo\":6,\"DevList\":["
                + "{\"DeviceType\":\"0101\",\"DID\":1001,\"DMAC\":\"AA:BB:CC:DD:EE:FF\",\"GroupID\":3,\"OnlineStatus\":1,"
                + "\"DeviceName\":\"Plug\",\"WorkStatus\":\"AAAAAAAAAAAAAAAAAAAAAAAAAAAA\",\"UserType\":1,\"VisitPwd\":\"\",\"FirmwareVersion\":\"0102\","
                + "\"ProductFeatures\":\"AAAAAAAAAAA=\",\"IdentifyExtendParam\":\"\",\"APPwd\":\"\"},"
                + "{\"DeviceType\":\"7F01\",\"DID\":1002}]}";

        Map<String, Object> result = new DataParser0x1343().parse(header, json.getBytes(StandardCharsets.UTF_8));
        assertEquals(6, result.get("versionCode"));
        // The map holds an untyped list, so this cast is unchecked.
        List<OgeCommonDeviceModel> devices = (List<OgeCommonDeviceModel>) result.get("list");
        assertEquals(1, devices.size());
        assertTrue(devices.get(0) instanceof OgeSwitchModel);
        // The MAC from the JSON is lower-cased on the way in.
        assertEquals("aa:bb:cc:dd:ee:ff", devices.get(0).getDeviceMAC());
        assertEquals(3, devices.get(0).getGroupID());
        // The firmware string 0102 is read as 1.2.
        assertEquals("1.2", devices.get(0).getFirmwareVersion());
    }
}
