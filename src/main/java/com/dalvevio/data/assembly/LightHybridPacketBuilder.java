/*
 * Builds switch, status-query and two-level command packets for a light model. The layout is the
 * same as in HybridTouchDimmingPacketBuilder: device ID, current user ID, encrypted password,
 * dataId, functionId (the payload length), then the payload, framed by PacketAssembler with the
 * same header arguments. For equal model values these methods produce the same body bytes as their
 * counterparts there; only the model type differs.
 */
package com.dalvevio.data.assembly;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.NativeAesCipher;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeLightHybridModel;

/**
 * 混合灯光设备的指令组包
 */
public abstract class LightHybridPacketBuilder extends DeviceCommandBuilder {
    /**
     * The 46-byte body is the 43-byte prefix plus branch, state and percent bytes, matching
     * functionId 3.
     */
    public static byte[] buildSwitchPacket(String devicePsw, OgeLightHybridModel device) {
        byte[] body = new byte[46];

        byte dataId = 1;
        short functionId = 3;
        ByteReader writer = new ByteReader(body);
        writer.writeInt(device.getDeviceID());
        int currentUserID = DeviceManager.getInstance().getUserId();
        writer.writeInt(currentUserID);
        writer.writeBytes(NativeAesCipher.encryptNative(devicePsw));
        writer.writeByte(dataId);
        writer.writeShort(functionId);
        int updateState = device.getUpdateBranch();

        writer.writeByte((byte) updateState);
        // Branch 0 sends the overall switch state as 1/0. Branch n sends the state stored at index
        // n − 1, so branch 1 reads index 0.
        if (device.getUpdateBranch() == 0) {
            writer.writeByte((byte) (device.isSwitchState() ? 1 : 0));
        } else {
            writer.writeByte((byte) device.getSwitchStateByIndex(device.getUpdateBranch() - 1));
        }
        if (device.getUpdatePercent() == 0) {
            writer.writeByte((byte) 0);
        } else {
            writer.writeByte((byte) device.getUpdatePercent());
        }
        new StringBuilder().append("sw05开关测试：").append(ByteUtils.toHexString(body));
        ProtocolHeader packetHeader = PacketAssembler.createHeader(body.length, 513, 1,
                0, 0, ByteUtils.intToBytes(currentUserID, 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(packetHeader, body);

    }

    /**
     * Has no payload, so the 43-byte body is exactly the common prefix and functionId is 0.
     */
    public static byte[] buildStatusQueryPacket(String devicePsw, OgeLightHybridModel device) {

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
     * The payload is 5 bytes (count 2, then index 1 with level 1 and index 2 with level 2), which
     * gives a 48-byte body.
     */
    public static byte[] buildMixLightLevelPacket(String devicePsw, OgeLightHybridModel device) {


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

        // The count byte must match the number of (index, level) pairs that follow. Adding a pair
        // means changing this count, functionId and the body size together.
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
