/*
 * Builds framed command packets for a dimming device that has switch branches, timed actions and
 * two light levels. Each method fills a fixed-size body through a ByteReader in the same order:
 * device ID, the current user ID from the DeviceManager singleton, the natively encrypted device
 * password, a one-byte dataId, a two-byte functionId, and then the fields of that command. The
 * body then goes to PacketAssembler.createHeader and assemblePackage with the same header
 * arguments each time. The methods share no state, so they can be called in any order.
 */
package com.dalvevio.data.assembly;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.NativeAesCipher;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHybridTouchDimmingTwoModel;
import com.dalvevio.data.model.OgeHybridTouchDimmingTwoTiming;

import java.util.Date;

/**
 * 混合触摸调光设备的指令组包
 */
public abstract class HybridTouchDimmingPacketBuilder extends DeviceCommandBuilder {
    /**
     * Sends a switch change for the whole device or for one branch, chosen by the model's update
     * branch, together with its percent value.
     */
    public static byte[] buildSwitchPacket(String devicePsw, OgeHybridTouchDimmingTwoModel device) {
        // 46 bytes are the 43-byte common prefix plus 3 payload bytes: branch, state and percent.
        byte[] body = new byte[46];

        byte dataId = 1;
        // In every method here, functionId equals the number of payload bytes after the 43-byte
        // prefix. Here it is 46 − 43 = 3. If the body size changes, this value must change with
        // it.
        short functionId = 3;
        ByteReader writer = new ByteReader(body);
        writer.writeInt(device.getDeviceID());
        int currentUserID = DeviceManager.getInstance().getUserId();
        writer.writeInt(currentUserID);
        // The 43-byte query body holds nothing but this prefix, so the encrypted password must
        // take 32 bytes for the buffer to be filled exactly.
        writer.writeBytes(NativeAesCipher.encryptNative(devicePsw));
        writer.writeByte(dataId);
        writer.writeShort(functionId);
        int updateState = device.getUpdateBranch();

        writer.writeByte((byte) updateState);
        // Branch 0 sends the overall switch state as 1 or 0. Any other branch is 1-based and is
        // read from the 0-based per-branch state, so branch 2 sends getSwitchStateByIndex(1).
        if (device.getUpdateBranch() == 0) {
            writer.writeByte((byte) (device.isSwitchState() ? 1 : 0));
        } else {
            writer.writeByte((byte) device.getSwitchStateByIndex(device.getUpdateBranch() - 1));
        }
        // Both arms write the low 8 bits of the percent, so 0 goes out as 0 and, for example, 80
        // goes out as 0x50.
        if (device.getUpdatePercent() == 0) {
            writer.writeByte((byte) 0);
        } else {
            writer.writeByte((byte) device.getUpdatePercent());
        }
        new StringBuilder().append("sw05开关测试：").append(ByteUtils.toHexString(body));
        // The header takes the body length and the user ID as 4 bytes; the other arguments are the
        // same for every packet in this class.
        ProtocolHeader packetHeader = PacketAssembler.createHeader(body.length, 513, 1,
                0, 0, ByteUtils.intToBytes(currentUserID, 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(packetHeader, body);

    }

    /**
     * Asks the device for its current state; the request has no payload, so functionId is 0.
     */
    public static byte[] buildStatusQueryPacket(String devicePsw, OgeHybridTouchDimmingTwoModel device) {

        byte[] body = new byte[43];

        byte dataId = 2;
        short functionId = 0;
        ByteReader writer = new ByteReader(body);
        writer.writeInt(device.getDeviceID());
        int currentUserID = DeviceManager.getInstance().getUserId();
        writer.writeInt(currentUserID);
        writer.writeBytes(NativeAesCipher.encryptNative(devicePsw));
        writer.writeByte(dataId);
        writer.writeShort(functionId);

        ProtocolHeader packetHeader = PacketAssembler.createHeader(body.length, 513, 1,
                0, 0, ByteUtils.intToBytes(currentUserID, 4), PacketAssembler.defaultExtend);

        byte[] bytes = PacketAssembler.assemblePackage(packetHeader, body);
        new StringBuilder().append("混合风扇开关build0x0201_0x02:  ").append(ByteUtils.toHexString(body));
        return bytes;
    }

    /**
     * The 88-byte body is the 43-byte prefix plus 45 payload bytes: serial 1, branch 1, name 32,
     * enabled 1, repeat 1, switch state 1, execute time 4 and the send time 4.
     */
    public static byte[] buildAddTimingPacket(String devicePsw, OgeCommonDeviceModel device, OgeHybridTouchDimmingTwoTiming timing) {
        byte[] body = new byte[88];

        byte dataId = 3;
        short functionId = 45;
        ByteReader writer = new ByteReader(body);
        writer.writeInt(device.getDeviceID());
        int currentUserID = DeviceManager.getInstance().getUserId();
        writer.writeInt(currentUserID);
        writer.writeBytes(NativeAesCipher.encryptNative(devicePsw));
        writer.writeByte(dataId);
        writer.writeShort(functionId);

        // A new timing always goes out with serial 0. The update packet writes the timing's own
        // serial in this slot instead.
        writer.writeByte((byte) 0);
        writer.writeByte((byte) timing.getBranch());
        // The name is written into a fixed 32-byte field, so the offsets of the fields after it do
        // not depend on the name's length.
        writer.writeFixedString(timing.getTimingName(), 32);
        writer.writeByte((byte) (timing.getEnabled() ? 1 : 0));
        writer.writeByte(timing.getRepeatByte());
        writer.writeByte((byte) timing.getSwitchState());
        // The execute time is packed into 4 bytes. It is followed by the current time in Unix
        // seconds, taken when the packet is built.
        writer.writeBytes(ByteUtils.timeToBytes(timing.getExecuteTime(), 4));
        writer.writeInt(PacketAssembler.toUnixSeconds(new Date()));
        ProtocolHeader packetHeader = PacketAssembler.createHeader(body.length, 513, 1,
                0, 0, ByteUtils.intToBytes(currentUserID, 4), PacketAssembler.defaultExtend);


        new StringBuilder().append("混合风扇开关新增定时参数：").append(ByteUtils.toHexString(body))
                .append("  businessCose: ").append(Integer.toHexString(packetHeader.getBusinessCode()))
                .append(" serial=").append(packetHeader.getSerial());
        return PacketAssembler.assemblePackage(packetHeader, body);
    }

    /**
     * Same 88-byte layout as the add packet. Only dataId 4 and the timing's existing serial in the
     * first payload byte differ, so the device can tell which timing to replace.
     */
    public static byte[] buildUpdateTimingPacket(String devicePsw, OgeCommonDeviceModel device, OgeHybridTouchDimmingTwoTiming timing) {

        byte[] body = new byte[88];

        byte dataId = 4;
        short functionId = 45;
        ByteReader writer = new ByteReader(body);
        writer.writeInt(device.getDeviceID());
        int currentUserID = DeviceManager.getInstance().getUserId();
        writer.writeInt(currentUserID);
        writer.writeBytes(NativeAesCipher.encryptNative(devicePsw));
        writer.writeByte(dataId);
        writer.writeShort(functionId);

        writer.writeByte((byte) timing.getSerial());
        writer.writeByte((byte) timing.getBranch());
        writer.writeFixedString(timing.getTimingName(), 32);
        writer.writeByte((byte) (timing.getEnabled() ? 1 : 0));
        writer.writeByte(timing.getRepeatByte());
        writer.writeByte((byte) timing.getSwitchState());
        writer.writeBytes(ByteUtils.timeToBytes(timing.getExecuteTime(), 4));
        writer.writeInt(PacketAssembler.toUnixSeconds(new Date()));
        ProtocolHeader packetHeader = PacketAssembler.createHeader(body.length, 513, 1,
                0, 0, ByteUtils.intToBytes(currentUserID, 4), PacketAssembler.defaultExtend);

        return PacketAssembler.assemblePackage(packetHeader, body);
    }

    /**
     * 44 bytes are the prefix plus one serial byte that picks the timing to remove.
     */
    public static byte[] buildDeleteTimingPacket(String devicePsw, OgeCommonDeviceModel device, OgeHybridTouchDimmingTwoTiming timing) {
        byte[] body = new byte[44];

        byte dataId = 5;
        short functionId = 1;
        ByteReader writer = new ByteReader(body);
        writer.writeInt(device.getDeviceID());
        int currentUserID = DeviceManager.getInstance().getUserId();
        writer.writeInt(currentUserID);
        writer.writeBytes(NativeAesCipher.encryptNative(devicePsw));
        writer.writeByte(dataId);
        writer.writeShort(functionId);

        writer.writeByte((byte) timing.getSerial());

        ProtocolHeader packetHeader = PacketAssembler.createHeader(body.length, 513, 1,
                0, 0, ByteUtils.intToBytes(currentUserID, 4), PacketAssembler.defaultExtend);

        return PacketAssembler.assemblePackage(packetHeader, body);
    }

    /**
     * Sets both light levels in one packet. The 5-byte payload makes the body 48 bytes.
     */
    public static byte[] buildMixLightLevelPacket(String devicePsw, OgeHybridTouchDimmingTwoModel device) {


        byte[] body = new byte[48];

        byte dataId = 6;
        short functionId = 5;
        ByteReader writer = new ByteReader(body);
        writer.writeInt(device.getDeviceID());
        int currentUserID = DeviceManager.getInstance().getUserId();
        writer.writeInt(currentUserID);
        writer.writeBytes(NativeAesCipher.encryptNative(devicePsw));
        writer.writeByte(dataId);
        writer.writeShort(functionId);

        // The payload is a count byte of 2, then two (index, level) pairs with the fixed indexes 1
        // and 2. Each level is cut to its low 8 bits.
        writer.writeByte((byte) 2);
        writer.writeByte((byte) 0x01);
        writer.writeByte((byte) device.getMixLightLevel1());
        writer.writeByte((byte) 0x02);
        writer.writeByte((byte) device.getMixLightLevel2());

        ProtocolHeader packetHeader = PacketAssembler.createHeader(body.length, 513, 1,
                0, 0, ByteUtils.intToBytes(currentUserID, 4), PacketAssembler.defaultExtend);

        return PacketAssembler.assemblePackage(packetHeader, body);
    }
}
