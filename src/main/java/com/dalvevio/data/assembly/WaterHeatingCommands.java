/*
 * Builds the outgoing control and query packets for a water heater. Each builder fills a
 * fixed-size payload: device ID, user ID, the AES key passed through
 * NativeAesCipher.encryptNative, a command byte, a body length and an optional body. It then makes
 * a header with PacketAssembler.createHeader and joins the two with
 * PacketAssembler.assemblePackage. Every builder reads the user ID from the DeviceManager
 * singleton twice, once for the payload and once, cut to 4 bytes, for the header, so it uses
 * whatever ID is set at call time. No state is kept between calls; each call allocates its own
 * array and ByteReader.
 */
package com.dalvevio.data.assembly;

import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.NativeAesCipher;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.data.model.OgeWaterHeatingTiming;

/**
 * 热水器控制命令组包
 */
public abstract class WaterHeatingCommands extends DeviceCommandBuilder {

    /**
     * Builds command type 1 for the device. The payload is device ID (4), user ID (4), encrypted
     * key (32), command byte (1) and body length (2). That gives 4+4+32+1+2 = 43 bytes, written as
     * 35+8.
     */
    public static final byte[] buildQueryPumpCommand(String aeskey, OgeWaterHeatingModel ogeWaterHeatingModel) {
        // The fixed length 43 holds only if encryptNative returns exactly 32 bytes. Any other key
        // size shifts every later field.
        short shDataLen = 35+8;
        // Writes through buffer land one after another in bData, and bData is the array passed to
        // assemblePackage. Any byte left unwritten stays 0.
        byte[] bData = new byte[shDataLen];
        ByteReader buffer= new ByteReader(bData);
        // Offsets in the payload: device ID 0-3, user ID 4-7, encrypted key 8-39, command byte 40
        // and body length 41-42.
        buffer.writeInt(ogeWaterHeatingModel.getDeviceID());
        buffer.writeInt(DeviceManager.getInstance().getUserId());
        buffer.writeBytes(NativeAesCipher.encryptNative(aeskey));
        // The command byte is the only thing that differs between type 1 and types 2 to 4.
        buffer.writeByte((byte) 1);
        // The body length is 0 because no body follows. The receiver reads this count after the
        // command byte.
        buffer.writeShort((short)0);
        // The header is built after the payload because it carries the payload length. The user ID
        // is cut to 4 bytes for the header field.
        ProtocolHeader btCmd = PacketAssembler.createHeader(shDataLen, 513, 1,
                0, 0, ByteUtils.truncateToBytes(DeviceManager.getInstance().getUserId(), 4),PacketAssembler.defaultExtend);

        // The header goes first and the payload after it, in one packet.
        return PacketAssembler.assemblePackage(btCmd, bData);
    }

    /**
     * Same layout as type 1, 43 bytes with no body, with command byte 2.
     */
    public static final byte[] buildQueryAntifreezingCommand(String aeskey, OgeWaterHeatingModel ogeWaterHeatingModel) {
        // Apart from the command byte at offset 40, this payload matches the type 1 payload byte
        // for byte.
        short shDataLen = 35+8;
        byte[] bData = new byte[shDataLen];
        ByteReader buffer= new ByteReader(bData);
        buffer.writeInt(ogeWaterHeatingModel.getDeviceID());
        buffer.writeInt(DeviceManager.getInstance().getUserId());
        buffer.writeBytes(NativeAesCipher.encryptNative(aeskey));
        buffer.writeByte((byte) 2);
        buffer.writeShort((short)0);
        // All eight builders pass the same 513, 1, 0, 0 arguments and the same defaultExtend, so
        // their packets differ only in length and payload.
        ProtocolHeader btCmd = PacketAssembler.createHeader(shDataLen, 513, 1,
                0, 0, ByteUtils.truncateToBytes(DeviceManager.getInstance().getUserId(), 4),PacketAssembler.defaultExtend);

        return PacketAssembler.assemblePackage(btCmd, bData);
    }

    /**
     * Same layout as type 1, 43 bytes with no body, with command byte 3.
     */
    public static final byte[] buildQueryTemperatureCommand(String aeskey, OgeWaterHeatingModel ogeWaterHeatingModel) {
        // shDataLen is a short, but it widens unchanged to int both for the array size and for the
        // createHeader length.
        short shDataLen = 35+8;
        byte[] bData = new byte[shDataLen];
        ByteReader buffer= new ByteReader(bData);
        buffer.writeInt(ogeWaterHeatingModel.getDeviceID());
        buffer.writeInt(DeviceManager.getInstance().getUserId());
        buffer.writeBytes(NativeAesCipher.encryptNative(aeskey));
        buffer.writeByte((byte) 3);
        buffer.writeShort((short)0);
        ProtocolHeader btCmd = PacketAssembler.createHeader(shDataLen, 513, 1,
                0, 0, ByteUtils.truncateToBytes(DeviceManager.getInstance().getUserId(), 4),PacketAssembler.defaultExtend);

        return PacketAssembler.assemblePackage(btCmd, bData);
    }

    /**
     * Same layout as type 1, 43 bytes with no body, with command byte 4.
     */
    public static final byte[] buildQueryTimingCommand(String aeskey, OgeWaterHeatingModel ogeWaterHeatingModel) {
        short shDataLen = 35+8;
        byte[] bData = new byte[shDataLen];
        ByteReader buffer= new ByteReader(bData);
        // The device ID is read from the model when the packet is built, so later changes to the
        // model do not change the bytes already written.
        buffer.writeInt(ogeWaterHeatingModel.getDeviceID());
        buffer.writeInt(DeviceManager.getInstance().getUserId());
        buffer.writeBytes(NativeAesCipher.encryptNative(aeskey));
        buffer.writeByte((byte) 4);
        buffer.writeShort((short)0);
        ProtocolHeader btCmd = PacketAssembler.createHeader(shDataLen, 513, 1,
                0, 0, ByteUtils.truncateToBytes(DeviceManager.getInstance().getUserId(), 4),PacketAssembler.defaultExtend);

        return PacketAssembler.assemblePackage(btCmd, bData);
    }

    /**
     * Type 5 carries a one-byte body, so the total is 43 + 1 = 44.
     */
    public static final byte[] buildSimpleControlCommand(String aeskey, OgeWaterHeatingModel ogeWaterHeatingModel, int data) {
        // The extra byte must match the body length of 1 written below.
        short shDataLen = 35+8+1;
        byte[] bData = new byte[shDataLen];
        ByteReader buffer= new ByteReader(bData);
        // Apart from the extra body byte, this payload is laid out like the query builders above.
        buffer.writeInt(ogeWaterHeatingModel.getDeviceID());
        buffer.writeInt(DeviceManager.getInstance().getUserId());
        buffer.writeBytes(NativeAesCipher.encryptNative(aeskey));
        buffer.writeByte((byte) 5);
        // The body length 1 takes offsets 41-42, and the data byte then takes offset 43, the last
        // index of the 44-byte array.
        buffer.writeShort((short)1);
        // Only the low 8 bits of data are sent, so a value of 256 goes out as 0.
        buffer.writeByte((byte) data);
        // The length passed here, 44, equals bData.length, so header and payload agree.
        ProtocolHeader btCmd = PacketAssembler.createHeader(shDataLen, 513, 1,
                0, 0, ByteUtils.truncateToBytes(DeviceManager.getInstance().getUserId(), 4),PacketAssembler.defaultExtend);

        return PacketAssembler.assemblePackage(btCmd, bData);
    }

    /**
     * Sends the freeze-protection settings. The payload is the 43-byte prefix plus a 16-byte body,
     * 59 in all.
     */
    public static final byte[] buildFreezeProofingCommand(String aeskey, OgeWaterHeatingModel ogeWaterHeatingModel){
        // The prefix takes offsets 0-42 as in the query builders, and the body takes offsets
        // 43-58.
        byte[] data =new byte[59];
        ByteReader reader= new ByteReader(data);
        reader.writeInt(ogeWaterHeatingModel.getDeviceID());
        reader.writeInt(DeviceManager.getInstance().getUserId());
        reader.writeBytes(NativeAesCipher.encryptNative(aeskey));
        reader.writeByte((byte) 0x06);
        // 16 is the body size: enable flag (1), seven shorts (14) and heating byte (1). Adding or
        // removing a field means changing both this and the array size.
        reader.writeShort((short) 16);

        // The enable flag and each temperature are cut to 1 and 2 bytes. Values outside those
        // ranges wrap.
        reader.writeByte((byte) ogeWaterHeatingModel.getFreezIsEnable());
        // Body offsets: enable flag 43, mode 44-45, room on/off 46-49, water on/off 50-53,
        // antifreeze water on/off 54-57, heating byte 58. For example, a temperature of 70000 is
        // sent as 70000 - 65536 = 4464.
        reader.writeShort((short) ogeWaterHeatingModel.getFreezeProofingMode());
        reader.writeShort((short) ogeWaterHeatingModel.getPowerOnRoomTemperature());
        reader.writeShort((short) ogeWaterHeatingModel.getPowerOffRoomTemperature());
        reader.writeShort((short) ogeWaterHeatingModel.getPowerOnWaterTemperature());
        reader.writeShort((short) ogeWaterHeatingModel.getPowerOffWaterTemperature());
        reader.writeShort((short) ogeWaterHeatingModel.getAntifreezingPowerOnWaterTemperature());
        reader.writeShort((short) ogeWaterHeatingModel.getAntifreezingPowerOffWaterTemperature());
        // The heating byte fills index 58, the last of the 59, so the body ends exactly at the end
        // of the array.
        reader.writeByte(ogeWaterHeatingModel.getHeatingData());
        // This uses data.length instead of a separate constant, so the header always follows the
        // array size.
        ProtocolHeader btCmd = PacketAssembler.createHeader(data.length, 513, 1,
                0, 0, ByteUtils.truncateToBytes(DeviceManager.getInstance().getUserId(), 4),PacketAssembler.defaultExtend);

        return PacketAssembler.assemblePackage(btCmd, data);
    }

    /**
     * Sends the four on/off temperature thresholds. The payload is 43 + 9 = 52 bytes: four shorts
     * (8) and the heating byte (1).
     */
    public static final byte[] buildTemperatureCommand(String aeskey, OgeWaterHeatingModel ogeWaterHeatingModel){
        // Body offsets: room on 43-44, room off 45-46, water on 47-48, water off 49-50, heating
        // byte 51, the last index of the 52-byte array.
        byte[] data =new byte[52];
        ByteReader reader= new ByteReader(data);
        reader.writeInt(ogeWaterHeatingModel.getDeviceID());
        reader.writeInt(DeviceManager.getInstance().getUserId());
        reader.writeBytes(NativeAesCipher.encryptNative(aeskey));
        reader.writeByte((byte) 0x07);
        // The body length 9 has to agree with the writes below and with the array size of 52.
        reader.writeShort((short) 9);
        // Unlike command 6, this one does not read the model's enable flag, mode or antifreeze
        // temperatures.
        reader.writeShort((short) ogeWaterHeatingModel.getPowerOnRoomTemperature());
        reader.writeShort((short) ogeWaterHeatingModel.getPowerOffRoomTemperature());
        reader.writeShort((short) ogeWaterHeatingModel.getPowerOnWaterTemperature());
        reader.writeShort((short) ogeWaterHeatingModel.getPowerOffWaterTemperature());
        reader.writeByte(ogeWaterHeatingModel.getHeatingData());
        ProtocolHeader btCmd = PacketAssembler.createHeader(data.length, 513, 1,
                0, 0, ByteUtils.truncateToBytes(DeviceManager.getInstance().getUserId(), 4),PacketAssembler.defaultExtend);

        return PacketAssembler.assemblePackage(btCmd, data);
    }

    /**
     * Sends the timing schedule. The payload is 43 + 81 = 124 bytes: control type (1) plus 80
     * bytes of timing arrays.
     */
    public static final byte[] buildTimingCommand(String aeskey, OgeWaterHeatingModel ogeWaterHeatingModel, OgeWaterHeatingTiming timing){
        // Offsets: the prefix takes 0-42, the control type 43, and the fifteen arrays 44-123.
        byte[] data =new byte[124];
        ByteReader reader= new ByteReader(data);
        // Here the model gives only the device ID; the whole body comes from the timing argument.
        reader.writeInt(ogeWaterHeatingModel.getDeviceID());
        reader.writeInt(DeviceManager.getInstance().getUserId());
        reader.writeBytes(NativeAesCipher.encryptNative(aeskey));
        reader.writeByte((byte) 0x08);
        // 81 counts the control byte and the fifteen arrays written after it. Together those
        // arrays must total 80 bytes, or the body and the declared length disagree.
        reader.writeShort((short) 81);
        // The order is fixed: control type, then the five slot timings, five room temperatures and
        // five water temperatures. The receiver reads the fields by position.
        reader.writeByte(timing.getControlType());
        //1-5时段定时
        reader.writeBytes(timing.getTiming1());
        reader.writeBytes(timing.getTiming2());
        reader.writeBytes(timing.getTiming3());
        reader.writeBytes(timing.getTiming4());
        reader.writeBytes(timing.getTiming5());
        //房间温度
        reader.writeBytes(timing.getTimingRoomTemperature1());
        reader.writeBytes(timing.getTimingRoomTemperature2());
        reader.writeBytes(timing.getTimingRoomTemperature3());
        reader.writeBytes(timing.getTimingRoomTemperature4());
        reader.writeBytes(timing.getTimingRoomTemperature5());
        //水温
        reader.writeBytes(timing.getTimingWaterTemperature1());
        reader.writeBytes(timing.getTimingWaterTemperature2());
        reader.writeBytes(timing.getTimingWaterTemperature3());
        reader.writeBytes(timing.getTimingWaterTemperature4());
        reader.writeBytes(timing.getTimingWaterTemperature5());
        // data.length is fixed at 124. If the arrays total less than 80 bytes, the tail stays zero
        // while the header still reports 124.
        ProtocolHeader btCmd = PacketAssembler.createHeader(data.length, 513, 1,
                0, 0, ByteUtils.truncateToBytes(DeviceManager.getInstance().getUserId(), 4),PacketAssembler.defaultExtend);

        return PacketAssembler.assemblePackage(btCmd, data);
    }
}
