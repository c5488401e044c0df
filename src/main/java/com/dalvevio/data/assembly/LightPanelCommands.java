/*
 * Builds the binary request packets sent to a light panel: status and minimum-brightness settings,
 * a state query, and adding, updating and deleting timed schedules. Each builder fills a
 * fixed-size body through ByteReader in the same order: device ID, the current user ID from
 * DeviceManager, the device token encrypted by NativeAesCipher, a one-byte command code, a
 * two-byte payload length, then the command payload. Every body size equals 43 plus the declared
 * payload length, so the layout assumes the encrypted token takes 32 bytes. PacketAssembler then
 * wraps each body in a header built with the same arguments apart from the body length, which
 * carries the user ID again in four bytes.
 */
package com.dalvevio.data.assembly;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeLightPanelModel;
import com.dalvevio.data.model.OgeLightPanelTiming;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.NativeAesCipher;

import java.util.Date;

public abstract class LightPanelCommands extends DeviceCommandBuilder {

    /**
     * Command 1 with a 3-byte payload: one byte of current temperature, then the on/off state as a
     * two-byte 1 or 0, so 43 + 3 gives the 46-byte body. The temperature is narrowed to a byte, so
     * only its low eight bits are sent.
     */
    public static byte[] buildStatusCommand(String deviceToken, OgeLightPanelModel model) {
        byte[] packageData = new byte[46];
        ByteReader byteReader = new ByteReader(packageData);
        byteReader.writeInt(model.getDeviceID());
        byteReader.writeInt(DeviceManager.getInstance().getUserId());
        byteReader.writeBytes(NativeAesCipher.encryptNative(deviceToken));
        byteReader.writeByte((byte) 0x01);
        byteReader.writeShort((short) 3);
        byteReader.writeByte((byte) model.getCurrentTemperature());
        byteReader.writeShort((short) (model.getSwitchOpenState() ? 1 : 0));
        ProtocolHeader header = PacketAssembler.createHeader(packageData.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, packageData);
    }

    /**
     * Command 2 carries no payload, so the body is just the 43-byte prefix with a declared length
     * of 0, the same shape as the status query in SwitchCommands.
     */
    public static byte[] buildQueryCommand(String deviceToken, OgeLightPanelModel model) {
        byte[] packageData = new byte[43];
        ByteReader byteReader = new ByteReader(packageData);
        byteReader.writeInt(model.getDeviceID());
        byteReader.writeInt(DeviceManager.getInstance().getUserId());
        byteReader.writeBytes(NativeAesCipher.encryptNative(deviceToken));
        byteReader.writeByte((byte) 2);
        byteReader.writeShort((short) 0);
        ProtocolHeader header = PacketAssembler.createHeader(packageData.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, packageData);
    }

    /**
     * Command 3 with a 45-byte payload: slot byte, gear, a 32-byte name field, enabled flag,
     * repeat byte, action byte, 4-byte execute time and a 4-byte timestamp, so 1+1+32+1+1+1+4+4 =
     * 45 and 43 + 45 = 88.
     */
    public static byte[] buildAddTiming(String deviceToken, OgeCommonDeviceModel device, OgeLightPanelTiming timing) {
        byte[] packageData = new byte[88];
        ByteReader byteReader = new ByteReader(packageData);
        byteReader.writeInt(device.getDeviceID());
        byteReader.writeInt(DeviceManager.getInstance().getUserId());
        byteReader.writeBytes(NativeAesCipher.encryptNative(deviceToken));
        byteReader.writeByte((byte) 0x03);
        byteReader.writeShort((short) 45);
        // Add writes 0 in the slot byte, where buildUpdateTiming writes the schedule's serial.
        byteReader.writeByte((byte) 0);
        byteReader.writeByte((byte) timing.getGear());
        byteReader.writeString(timing.getTimingName(), (32));
        byteReader.writeByte((byte) (timing.getEnabled() ? 1 : 0));
        byteReader.writeByte(timing.getRepeatByte());
        // The action byte repeats the gear when the switch state is non-zero and is 0 otherwise:
        // gear 2 with state 1 writes 2, and gear 2 with state 0 writes 0.
        byteReader.writeByte((byte) ((timing.getSwitchState() == 0) ? 0 : timing.getGear()));
        byteReader.writeBytes(ByteUtils.toBytes(timing.getExecuteTime(), 4));
        // The trailing field is the build time in Unix seconds, so building the same schedule
        // twice gives different bytes.
        byteReader.writeInt(PacketAssembler.toUnixSeconds(new Date()));
        ProtocolHeader header = PacketAssembler.createHeader(packageData.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        new StringBuilder().append("调光面板新增定时参数：").append(ByteUtils.bytesToHex(packageData))
                .append("  businessCose: ")
                .append(Integer.toHexString(header.getBusinessCode()))
                .append(" serial=")
                .append(header.getSerial());
        return PacketAssembler.assemblePackage(header, packageData);
    }

    /**
     * Command 4 with the same 88-byte layout as buildAddTiming; the only difference is the slot
     * byte, which carries timing.getSerial() instead of 0.
     */
    public static byte[] buildUpdateTiming(String deviceToken, OgeCommonDeviceModel device, OgeLightPanelTiming timing) {
        byte[] packageData = new byte[88];
        ByteReader byteReader = new ByteReader(packageData);
        byteReader.writeInt(device.getDeviceID());
        byteReader.writeInt(DeviceManager.getInstance().getUserId());
        byteReader.writeBytes(NativeAesCipher.encryptNative(deviceToken));
        byteReader.writeByte((byte) 0x04);
        byteReader.writeShort((short) 45);
        byteReader.writeByte((byte) timing.getSerial());
        byteReader.writeByte((byte) timing.getGear());
        byteReader.writeString(timing.getTimingName(), 32);
        byteReader.writeByte((byte) (timing.getEnabled() ? 1 : 0));
        byteReader.writeByte(timing.getRepeatByte());
        byteReader.writeByte((byte) ((timing.getSwitchState() == 0) ? 0 : timing.getGear()));
        byteReader.writeBytes(ByteUtils.toBytes(timing.getExecuteTime(), 4));
        byteReader.writeInt(PacketAssembler.toUnixSeconds(new Date()));
        ProtocolHeader header = PacketAssembler.createHeader(packageData.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, packageData);
    }

    /**
     * Command 5 with a one-byte payload holding the serial, so 43 + 1 = 44 bytes; only the
     * timing's serial is read, and its gear, name and times are not used.
     */
    public static byte[] buildDeleteTiming(String deviceToken, OgeCommonDeviceModel device, OgeLightPanelTiming timing) {
        byte[] packageData = new byte[44];
        ByteReader byteReader = new ByteReader(packageData);
        byteReader.writeInt(device.getDeviceID());
        byteReader.writeInt(DeviceManager.getInstance().getUserId());
        byteReader.writeBytes(NativeAesCipher.encryptNative(deviceToken));
        byteReader.writeByte((byte) 0x05);
        byteReader.writeShort((short) 1);
        byteReader.writeByte((byte) timing.getSerial());
        ProtocolHeader header = PacketAssembler.createHeader(packageData.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, packageData);
    }

    /**
     * Command 6 with a one-byte payload taken from the model's minimum brightness value, narrowed
     * to a byte.
     */
    public static byte[] buildBrightnessCommand(String deviceToken, OgeLightPanelModel model) {
        byte[] packageData = new byte[44];
        ByteReader byteReader = new ByteReader(packageData);
        byteReader.writeInt(model.getDeviceID());
        byteReader.writeInt(DeviceManager.getInstance().getUserId());
        byteReader.writeBytes(NativeAesCipher.encryptNative(deviceToken));
        byteReader.writeByte((byte) 6);
        byteReader.writeShort((short) 1);
        byteReader.writeByte((byte) model.getMinimumBrightnessValue());
        ProtocolHeader header = PacketAssembler.createHeader(packageData.length, 0x0201, 0x01, 0, 0, ByteUtils.intToBytes(DeviceManager.getInstance().getUserId(), 4), PacketAssembler.defaultExtend);
        return PacketAssembler.assemblePackage(header, packageData);
    }
}
