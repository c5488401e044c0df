/*
 * Air-conditioner timer that decodes its own record from a device reply and builds its add, update
 * and delete commands. fillTiming reads the fields in wire order with one ByteReader, then takes
 * the device ID from the device model rather than from the record. Each command builder looks up
 * the OgeDeviceOfUser for the device. When there is none, it returns a zero-filled buffer of
 * ProtocolConstants.bufferMinLength instead of a command.
 */
package com.dalvevio.data.model;

import com.dalvevio.common.constant.ProtocolConstants;

import app.protocol.AirConditionCommands;
import app.util.ByteReader;

/**
 * A timer of an IR air conditioner: at the execute time the device sends irCode. Its layout on
 * the wire is serial 1, name 32, enabled 1, repeat 1, time 4, identification 12, code length 2,
 * code (AirConditionCommands.buildTimingAdd).
 */
public class OgeAirConditionTiming extends OgeCommonTiming {
    /**
     * Twelve zero bytes until fillTiming replaces the array with the record's own bytes.
     */
    private byte[] indentification = new byte[12];
    private String irCode = "";

    @Override
    public void fillTiming(byte[] timing, OgeCommonDeviceModel device) {
        ByteReader reader = new ByteReader(timing);
        // & 0xff keeps serial, enabled and repeat in 0..255, so byte 0xC8 gives 200, not -56.
        setSerial(reader.readByte() & 0xff);
        setTimingName(reader.readString(32));
        setEnabled(reader.readByte() & 0xff);
        setPeriod(reader.readByte() & 0xff);
        setExecuteTime(reader.readUnsignedInt());
        indentification = reader.readBytes(12);
        // The unsigned short length is read first and the string then takes that many bytes; a
        // length of 0 leaves irCode empty.
        irCode = reader.readString(reader.readUnsignedShort());
        setDeviceId(device.getDeviceID());
    }

    @Override
    public byte[] getAddTimingCMD(OgeCommonDeviceModel device) {
        OgeDeviceOfUser user = getOgeDeviceOfUser(device);
        if (user == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return AirConditionCommands.buildTimingAdd(user.getPasswrodDecrypt(), device, this);
    }

    @Override
    public byte[] getUpdateTimingCMD(OgeCommonDeviceModel device) {
        OgeDeviceOfUser user = getOgeDeviceOfUser(device);
        if (user == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return AirConditionCommands.buildTimingUpdate(user.getPasswrodDecrypt(), device, this);
    }

    @Override
    public byte[] getDeleteTimingCMD(OgeCommonDeviceModel device) {
        OgeDeviceOfUser user = getOgeDeviceOfUser(device);
        if (user == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return AirConditionCommands.buildTimingDelete(user.getPasswrodDecrypt(), device, this);
    }

    public String getIRCode() {
        return irCode;
    }

    public void setIRCode(String irCode) {
        this.irCode = irCode;
    }

    public byte[] getIndentification() {
        return indentification;
    }
}
