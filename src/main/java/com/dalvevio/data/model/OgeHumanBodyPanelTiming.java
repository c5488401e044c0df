/*
 * Models one schedule entry of a human-body panel, adding a gear value and a switch state to the
 * inherited timing fields. fillTiming decodes a device record. The add, delete and update getters
 * encode the entry into packets through HumanBodyPacketBuilder after fetching the current user's
 * decrypted device password. Equality rests on serial and deviceId.
 */
package com.dalvevio.data.model;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.HumanBodyPacketBuilder;

import app.util.ByteReader;

public class OgeHumanBodyPanelTiming extends OgeCommonTiming {

    /**
     * Stays 0 until fillTiming or setGear assigns it.
     */
    private int gear = 0;
    private int switchState;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OgeHumanBodyPanelTiming that = (OgeHumanBodyPanelTiming) o;
        if (serial != that.serial)
            return false;
        return (deviceId == that.deviceId);
    }

    /**
     * The layout differs from the feed-fish timing: gear follows serial, the switch state follows
     * period, and a last-modifying user id ends the record. Serial, gear, enabled and period are
     * masked to 0..255, while switchState keeps its signed byte value, e.g. 0xFF stays -1. The
     * device id is taken from the passed model, so that model must be the device the record came
     * from.
     */
    @Override
    public void fillTiming(byte[] data, OgeCommonDeviceModel ogeCommonDeviceModel) {
        ByteReader reader = new ByteReader(data);
        setSerial(reader.readByte() & 0xFF);
        setGear(reader.readByte() & 0xFF);
        setTimingName(reader.readString(32));
        setEnabled(reader.readByte() & 0xFF);
        setPeriod(reader.readByte() & 0xFF);
        setSwitchState(reader.readByte());
        setExecuteTime(reader.readInt());
        setLastModifyDate(reader.readBytes(4));
        setLastModifyUser(reader.readInt());
        setDeviceId(ogeCommonDeviceModel.getDeviceID());
    }

    @Override
    public byte[] getAddTimingCMD(OgeCommonDeviceModel ogeCommonDeviceModel) {
        // When the current user has no binding for the device, a zero-filled buffer of
        // ProtocolConstants.bufferMinLength is returned instead of a packet.
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(ogeCommonDeviceModel.getDeviceID(), userId);
        if (ogeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return HumanBodyPacketBuilder.buildAddTimingCommand(ogeDeviceOfUser.getPasswrodDecrypt(), ogeCommonDeviceModel, this);
    }

    @Override
    public byte[] getDeleteTimingCMD(OgeCommonDeviceModel ogeCommonDeviceModel) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(ogeCommonDeviceModel.getDeviceID(), userId);
        if (ogeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return HumanBodyPacketBuilder.buildDeleteTimingCommand(ogeDeviceOfUser.getPasswrodDecrypt(), ogeCommonDeviceModel, this);
    }

    @Override
    public byte[] getUpdateTimingCMD(OgeCommonDeviceModel ogeCommonDeviceModel) {
        int userId = DeviceManager.getInstance().getUserId();
        OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(ogeCommonDeviceModel.getDeviceID(), userId);
        if (ogeDeviceOfUser == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return HumanBodyPacketBuilder.buildUpdateTimingCommand(ogeDeviceOfUser.getPasswrodDecrypt(), ogeCommonDeviceModel, this);
    }

    /**
     * Hashes the same two fields that equals compares; e.g. serial 1 and deviceId 5 give 31*1+5 =
     * 36.
     */
    @Override
    public int hashCode() {
        int result = serial;
        result = 31 * result + (deviceId);
        return result;
    }

    @Override
    public OgeHumanBodyPanelTiming clone() {
        try {
            return (OgeHumanBodyPanelTiming) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public int getGear() {
        return gear;
    }

    public int getSwitchState() {
        return switchState;
    }

    /**
     * Returns the raw int, the same as getSwitchState, not a boolean.
     */
    public int isSwitchState() {
        return switchState;
    }

    public void setGear(int gear) {
        this.gear = gear;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

}
